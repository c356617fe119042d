package com.lantalio.atom.train.common.manager;

import android.text.TextUtils;

import com.lantalio.atom.train.BuildController;
import com.lantalio.atom.train.protocol.ProtocolCallback;
import com.lantalio.atom.train.protocol.VDnsConfigProtocol;


/**
 * The page table that the server sends (page name to the scheme that opens it). VDNSDispatcher
 * asks it first. The last table fetched is kept through StoreManager, so a start without network
 * uses it.
 */
public class VDnsManager {

    private static final String STORE_FILE = "TRAIN_VDNS_FILE";
    private static final String STORE_KEY = "TRAIN_VDNS_KEY";

    private static volatile VDnsManager mInstance;
    private VDnsConfigProtocol.Result.VDnsData mData;

    private VDnsManager() {
    }

    public static VDnsManager getInstance() {
        if (mInstance == null) {
            synchronized (VDnsManager.class) {
                if (mInstance == null) {
                    mInstance = new VDnsManager();
                }
            }
        }
        return mInstance;
    }

    /** Loads the kept table. */
    public void initialize() {
        if (mData == null) {
            mData = StoreManager.getInstance().get(STORE_FILE, STORE_KEY, null);
        }
    }

    /** Asks the server for a newer table; a success replaces and keeps it. */
    public void requestConfig() {
        initialize();
        VDnsConfigProtocol protocol = new VDnsConfigProtocol();
        protocol.getParam().updateTime = mData == null ? 0 : mData.updateTime;
        protocol.request(null, new ProtocolCallback<VDnsConfigProtocol>() {
            @Override
            public void onSuccess(VDnsConfigProtocol protocol) {
                VDnsConfigProtocol.Result.VDnsData data = protocol.getResult().data;
                if (data == null || data.schemaMap == null || data.schemaMap.isEmpty()) {
                    return;
                }
                mData = data;
                StoreManager.getInstance().put(STORE_FILE, STORE_KEY, data);
                BuildController.handleVDNSUpdateTime(data.updateTime);
            }

            @Override
            public void onError(VDnsConfigProtocol protocol) {
            }
        });
    }

    /** The scheme of a page, or "" when the table has none. */
    public String getSchema(String page) {
        initialize();
        if (TextUtils.isEmpty(page) || mData == null || mData.schemaMap == null) {
            return "";
        }
        String schema = mData.schemaMap.get(page);
        return schema == null ? "" : schema;
    }
}
