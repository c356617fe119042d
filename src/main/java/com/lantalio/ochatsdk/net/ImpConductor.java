/*
 * Sends a QImBaseParam as a JSON body framed by ProtocolUtil.assemble, and unwraps the reply with
 * ProtocolUtil.parseMsg into result. setParams must run before prepareParams, because
 * prepareParams reads req and hostUrl to build the body and the URL. prepareParams appends the qrt
 * query from req.t, then hands the body, URL and fixed keep-alive/octet-stream headers to the base
 * class. buildResult rejects replies whose length does not match code. sameAs counts two
 * conductors as the same task when host URL and req.t match, even when equals does not.
 */
package com.lantalio.ochatsdk.net;

import com.lantalio.cock.utils.crypto.ProtocolUtil;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.CrossConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.ochatsdk.model.param.QImBaseParam;
import com.lantalio.tools.DateTimeUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class ImpConductor extends CrossConductor {
    private QImBaseParam req;
    private String hostUrl;
    private byte[] timestamp;
    private HashMap<String, Object> header = new HashMap<String, Object>();

    public ImpConductor(TaskCallback... callbacks) {
        super(callbacks);
        header.put("connection", "keep-alive");
        header.put("Content-Type", "application/octet-stream");
    }

    @Override
    public void setParams(Object... params) {
        initParam(params);
        if (params != null) {
            int i = -1;
            try {
                // Index 0 is cast to the URL and index 1 to the request, and any later entries are
                // ignored. A wrong type fails the cast and is rethrown below as
                // IllegalArgumentException.
                while (params.length > ++i) {
                    Object o = params[i];
                    if (i == 0) {
                        hostUrl = (String) o;
                    } else if (i == 1) {
                        req = (QImBaseParam) o;
                    }
                }
                // Set only when params is non-null; the pattern gives 14 ASCII digit bytes.
                timestamp = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(),
                        "yyyyMMddHHmmss").getBytes();
            } catch (Exception e) {
                throw new IllegalArgumentException("input params must be url:String,req:QImBaseParam");
            }
        }
    }

    @Override
    protected void prepareParams() {
        // Stays empty if UTF-8 encoding fails, and in that case the qrt query is not appended
        // either.
        byte[] bytes = new byte[0];
        try {
            bytes = ProtocolUtil.assemble((short) 1,
                    JsonUtils.toJsonString(req).getBytes("utf-8"));
            hostUrl += "?qrt=" + req.t;
        } catch (UnsupportedEncodingException e) {
            QLog.e(e);
        }
        setContent(bytes);
        setUrl(hostUrl);
        setReqHeader(header);
    }

    @Override
    protected void buildResult(byte[] res, long code, int errInfo) {
        // Accepted only when the byte count equals code; for example, 128 bytes with code 128
        // passes, while 127 bytes throws before parsing.
        if (res == null || res.length != code) {
            //can not parse result;
            throw new IllegalStateException("can not parse result");
        }
        try {
            result = ProtocolUtil.parseMsg(res).getValue();
        } catch (Exception e) {
            //can not parse result;
            throw new IllegalStateException("can not parse result");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ImpConductor)) return false;
        if (!super.equals(o)) return false;

        ImpConductor that = (ImpConductor) o;

        if (hostUrl != null ? !hostUrl.equals(that.hostUrl) : that.hostUrl != null) return false;
        if (req != null ? !req.equals(that.req) : that.req != null) return false;
        return !(header != null ? !header.equals(((ImpConductor) o).header) : ((ImpConductor) o).header != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (hostUrl != null ? hostUrl.hashCode() : 0);
        result = 31 * result + (req != null ? req.hashCode() : 0);
        result = 31 * result + (header != null ? header.hashCode() : 0);
        return result;
    }

    @Override
    public <T extends AbsConductor> boolean sameAs(T conductor) {
        if (this.equals(conductor)) {
            return true;
        }
        if (!(conductor instanceof ImpConductor)) {
            return false;
        }
        ImpConductor other = (ImpConductor) conductor;
        if (!hostUrl.equals(other.hostUrl)) {
            return false;
        }
        // Only the request type is compared, so requests with different bodies but the same URL
        // and t are treated as duplicates.
        if (req.t == null) {
            return other.req.t == null;
        } else {
            return req.t.equals(other.req.t);
        }
    }

    public QImBaseParam getReqParam(){
        return req;
    }
}
