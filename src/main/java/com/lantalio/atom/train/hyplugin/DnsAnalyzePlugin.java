/*
 * Resolves a list of host names for the train.dnsAnalyze call. For each host that yields at least
 * one address, it returns those addresses with a server-time stamp. The host list is checked on
 * the calling thread. The blocking InetAddress.getAllByName lookups then run in a Runnable posted
 * with UIUtil.postToSub, and that Runnable sends the reply. DnsElem is the per-host record
 * serialized into the response.
 */
package com.lantalio.atom.train.hyplugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.CalendarUtil;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the given hosts and returns their IP addresses to the H5 page
 */
@QPlugin(hybridId = {
        "flight_train_app1",
        "train_sino_hy",
        "trainapp_intl"})
public class DnsAnalyzePlugin extends BaseHyPlugin {

    public DnsAnalyzePlugin() {

    }

    @PluginAnnotation(name = "train.dnsAnalyze")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String param) {
        super.receiveJsMsg(jsResponse, param);
        final ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam != null && contextParam.data != null) {
            JSONArray hostsArray = contextParam.data.getJSONArray("hosts");
            // An absent or empty hosts array is rejected before any work is posted.
            if (ArrayUtil.isEmpty(hostsArray)) {
                jsResponse.error(-1, "param hosts is empty!", null);
                return;
            }
            // Copies the hosts into a final array so the posted Runnable can capture it.
            final String[] hosts = hostsArray.toArray(new String[0]);
            UIUtil.postToSub(new Runnable() {
                @Override
                public void run() {
                    ArrayList<DnsElem> dnsElemList = new ArrayList<DnsElem>();
                    for (String host : hosts) {
                        List<String> ips = new ArrayList<String>();
                        // A host that fails to resolve leaves ips empty and is skipped. One bad
                        // host does not stop the lookups for the rest.
                        try {
                            InetAddress[] inetAddresses = InetAddress.getAllByName(host);
                            for (InetAddress inetAddress : inetAddresses) {
                                ips.add(inetAddress.getHostAddress());
                            }
                        } catch (Exception e) {
                            // nothing to do
                        }
                        if (!ArrayUtil.isEmpty(ips)) {
                            DnsElem dnsElem = new DnsElem();
                            dnsElem.ipList = ips;
                            dnsElem.domain = host;
                            // Each element is stamped from the server clock when that host
                            // finishes resolving, formatted to the second.
                            dnsElem.mtime = CalendarUtil.calendarToString(CalendarUtil.getServerTime(), "yyyy-MM-dd HH:mm:ss");
                            dnsElemList.add(dnsElem);
                        }
                    }
                    if (!ArrayUtil.isEmpty(dnsElemList)) {
                        // Serializes the list and parses it back into a JSONArray, so the reply
                        // holds plain JSON objects with domain, ipList and mtime fields. For
                        // example, hosts [a, b] where only a resolves give a one-element list.
                        String json = JSON.toJSONString(dnsElemList);
                        JSONObject res = new JSONObject();
                        res.put("dnsElemList", JSON.parseArray(json));
                        jsResponse.success(res);
                    } else {
                        /**
                         * there is no any ips  resolved from domain
                         */
                        QLog.w("pushIp", "local push Ip, ips is empty !");
                        // The page gets an error only when no host resolved at all; partial
                        // resolution still counts as success.
                        jsResponse.error(-1, "dns ip list is empty !", null);
                    }
                }
            });
        } else {
            jsResponse.error(-1, "param is error!", null);
        }
    }

    // Per-host result record. Its public fields start with non-null empty values, so unset fields
    // serialize as empty rather than null.
    public static class DnsElem extends TrainBaseModel {
        private static final long serialVersionUID = 1L;

        public String domain = "";

        public List<String> ipList = new ArrayList<String>();

        public String mtime = "";
    }
}
