/*
 * Uploads event data to a dispatch URL over HTTP GET in three ways: a single package in real time,
 * a cached map of packages, or the pending messages held by AgentConfig. Pending messages are
 * first converted by ProtocolAdapter and grouped by header. Each header's bodies are then
 * serialised to JSON by buildPackage, and splitAndBuild halves them recursively until each batch
 * fits MAX_PACKAGE_LENGTH or holds one body. Each batch is encrypted with Cipher2, encoded by
 * Encryptor and sent as the d query parameter by sendRequest. Response codes decide the outcome:
 * 2xx is success, 414 is never retried, and other codes get one retry.
 */
package com.ctrip.ubt.mobile.service;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.AgentConstants;
import com.ctrip.ubt.mobile.common.Body;
import com.ctrip.ubt.mobile.common.Header;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.common.ProtocolAdapter;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.Cipher2;
import com.ctrip.ubt.mobile.util.DispatchConfig;
import com.ctrip.ubt.mobile.util.Encryptor;
import com.ctrip.ubt.mobile.util.ErrorFormatter;
import com.ctrip.ubt.mobile.util.HttpDownUtil;
import com.ctrip.ubt.mobile.util.Logger;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class HTTPSendData {

    /**
     * Outcome of packaging a batch: OK means json is ready to send and FAIL means it is too long
     * and must be split. Every new batch starts as Delete.
     */
    private enum Flag {
        OK, FAIL, Delete
    }

    /**
     * One upload unit holding the JSON text, the ids of the bodies it carries, the packaging flag,
     * and whether the request's ac parameter should mark it as compressed. The ids are what gets
     * deleted from storage after sending.
     */
    public static class SendBatch {
        private List<Integer> bodyIds = new ArrayList<Integer>();
        private String json = null;
        private Flag flag = Flag.Delete;
        private boolean compressed = false;

        private SendBatch() {
        }
    }

    /**
     * Builds the GET URL with ac (h when compressed, p otherwise), the encoded payload, a
     * current-time t value and realtime 1 or 0, then fetches the response code. It retries once
     * when shouldRetry allows it: for example, a first 503 triggers a second call, and that call's
     * code is returned whatever it is.
     */
    private int sendRequest(String url, String message, boolean sendMsgRealtime, boolean needCompress) {
        long startSend = System.currentTimeMillis();
        String realtime = sendMsgRealtime ? "1" : "0";
        String ac = needCompress ? "h" : "p";
        try {
            String fullUrl = url + "?ac=" + ac + "&d=" + message + "&t=" + System.currentTimeMillis() + "&realtime="
                    + realtime;
            int code = HttpDownUtil.getResponseCode(fullUrl);
            if (shouldRetry(code)) {
                code = HttpDownUtil.getResponseCode(fullUrl);
            }
            return code;
        } catch (Throwable e) {
            Logger.debug("UBTMobileAgent-HTTPSendData", ErrorFormatter.format(e));
        } finally {
            long sendCost = System.currentTimeMillis() - startSend;
            Logger.debug("UBTMobileAgent-HTTPSendData", "try send data cost:" + sendCost);
        }

        // Reached only after a throwable. The 0 fails isSuccessCode and is not 414, so callers
        // treat it as an ordinary failure.
        return 0;
    }

    /**
     * Only 200 through 299 count as success. Any other code is logged at info level before
     * returning false.
     */
    public boolean isSuccessCode(int code) {
        if (code >= 200 && code < 300) {
            return true;
        } else {
            Logger.info("UBTMobileAgent-HTTPSendData", "HttpURLConnection upload responseCode: " + code);
            return false;
        }
    }

    public boolean shouldRetry(int code) {
        // 成功或414不重试
        boolean retry = (code >= 200 && code < 300) ? false : !(code == 414);
        // Any other code, such as 500 or 404, gives one retry. A 414 means the URI is too long, so
        // resending the identical URL would fail the same way.
        if (retry) {
            Logger.info("UBTMobileAgent-HTTPSendData", "Send Fail, Need Retry ToSendData. HTTP ResponseCode: " + code);
        }
        return retry;
    }

    /**
     * Sends one package at once without splitting. It returns false when no dispatch URL is
     * configured, and true for a null package or when encryption fails. Otherwise it returns
     * whether the request got a 2xx response.
     */
    public boolean sendRealTime(UBTData messagePackage) {
        String url = getDispatchUrl();
        if (TextUtils.isEmpty(url))
            return false;

        if (messagePackage == null)
            return true;

        SendBatch sendBatch = new SendBatch();

        List<Object> list = new ArrayList<Object>();

        // 合并的协议不处理header和header.version
        if ("m_hybrid".equals(messagePackage.getHeader().getType())) {
            // A hybrid body keeps its ready-made payload as the sole data element. A data list of
            // any other size adds nothing, so the JSON becomes an empty array.
            List<Object> bodyList = messagePackage.getBody().getData();
            if (bodyList.size() == 1)
                list.add(bodyList.get(0));
            sendBatch.compressed = true;
        } else {
            // header
            List<Object> headerList = new ArrayList<Object>();
            // Non-hybrid layout is [[type, version], common, [data]], the same shape buildPackage
            // produces for a one-body range.
            list.add(headerList);
            Header header = messagePackage.getHeader();
            headerList.add(header.getType());
            headerList.add(header.getVersion());
            list.add(header.getCommon());

            // body
            List<Object> bodyList = new ArrayList<Object>();
            list.add(bodyList);
            bodyList.add(messagePackage.getBody().getData());
        }

        sendBatch.json = JSON.toJSONString(list);

        // An oversized real-time package is only logged, never split or dropped.
        if (sendBatch.json.length() > AgentConstants.MAX_PACKAGE_LENGTH.intValue()) {
            Logger.warn("UBTMobileAgent-HTTPSendData", "RealTimeSend pkg is too long:" + sendBatch.json);
        }

        String postData = null;
        try {
            // Payload pipeline: the JSON string becomes default-charset bytes, Cipher2 encrypts
            // them, and Encryptor encodes them to text. The timing log covers only the encoding
            // step.
            byte[] sourceBytes = sendBatch.json.getBytes();

            byte[] bytes = Cipher2.encrypt(sourceBytes);

            long compressStart = System.currentTimeMillis();

            postData = Encryptor.getInstance().encode(bytes);

            long compressEnd = System.currentTimeMillis();

            Logger.debug("UBTMobileAgent-HTTPSendData", "RealTimeSend compress cost:" + (compressEnd - compressStart));

        } catch (Throwable e) {
            Logger.error("UBTMobileAgent-HTTPSendData", "RealTimeSend compress or encrypt error!" + e.getMessage());
            return true;
        }

        try {
            if (postData != null) {
                // The real-time flag is set, and the compressed flag is true only for hybrid
                // packages.
                int code = sendRequest(url, postData, true, sendBatch.compressed);

                return isSuccessCode(code);
            } else {
                Logger.error("UBTMobileAgent-HTTPSendData", "After encrypt and compress, the data is null!");
                return false;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Sends each header's bodies in size-limited batches. A 414 drops that batch, and any other
     * non-2xx code saves internal_data to the database through Producer. Returns false only when
     * there is no dispatch URL, otherwise true.
     */
    public boolean sendCachedRealTime(Map<Header, List<Body>> data, List<EventBatchContainer.EventBatch> internal_data) {

        Logger.debug("UBTMobileAgent-HTTPSendData", "RealTime Send Cache Data");

        String url = getDispatchUrl();
        if (TextUtils.isEmpty(url))
            return false;

        boolean savedToDb = false;
        Iterator<Entry<Header, List<Body>>> iterators = data.entrySet().iterator();

        while (iterators.hasNext()) {
            Entry<Header, List<Body>> entry = iterators.next();
            Header header = entry.getKey();
            List<Body> bodies = entry.getValue();

            long startJSON = System.currentTimeMillis();
            // The range 0..size-1 is inclusive. An empty body list gives an empty batch list, so
            // nothing is sent for that header.
            List<SendBatch> sendBatches = splitAndBuild(header, bodies, 0, bodies.size() - 1);
            long jsonCost = System.currentTimeMillis() - startJSON;
            Logger.debug("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData json cost:" + jsonCost);

            for (SendBatch sendBatch : sendBatches) {
                if (sendBatch.flag == Flag.OK) {
                    String postData = null;
                    try {
                        byte[] message = sendBatch.json.getBytes();
                        byte[] bytes = Cipher2.encrypt(message);

                        long startCompress = System.currentTimeMillis();
                        postData = Encryptor.getInstance().encode(bytes);
                        long compressCost = System.currentTimeMillis() - startCompress;
                        Logger.debug("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData compress cost:" + compressCost);
                    } catch (Throwable e) {
                        Logger.error("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData compress or encrypt error!" + ErrorFormatter.format(e));
                        // A batch that cannot be encrypted is skipped, and nothing is saved to the
                        // database for it.
                        continue;
                    }

                    if (postData != null) {
                        int returnCode = sendRequest(url, postData, true, sendBatch.compressed);
                        if (returnCode == 414) {
                            Logger.info("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData sendData returnCode:" + returnCode
                                    + ", discard this data.");
                        } else if (!isSuccessCode(returnCode)) {
                            Logger.info("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData sendData returnCode:" + returnCode
                                    + ", save to DB.");
                            // savedToDb keeps internal_data from being written more than once per
                            // call when several batches fail.
                            if (!savedToDb) {
                                Producer.getInstance().saveToDb(internal_data);
                                savedToDb = true;
                            }
                        }
                    }
                } else {
                    Logger.info("UBTMobileAgent-HTTPSendData", "RealTimeSendCacheData package fail, so discard this data.");
                }
            }
        }

        return true;
    }

    /**
     * Sends the messages pending in AgentConfig. A batch's bodies are deleted from storage after a
     * 2xx or 414 response or an encryption error; batches answered with any other code stay stored
     * for a later call. Always returns AgentConstants.SEND_RESULT, including when the URL is empty
     * or nothing is pending.
     */
    public int sendPendingData() {
        Logger.debug("UBTMobileAgent-HTTPSendData", "Http start send data");
        String url = getDispatchUrl();
        if (TextUtils.isEmpty(url))
            return AgentConstants.SEND_RESULT;

        // groupByHeader returns null for a null or empty list, which skips all sending below.
        Map<Header, List<Body>> data = groupByHeader(AgentConfig.getInstance().getPendingMessages());

        if (data != null) {

            Iterator<Entry<Header, List<Body>>> iterators = data.entrySet().iterator();

            while (iterators.hasNext()) {
                Entry<Header, List<Body>> entry = iterators.next();
                Header header = entry.getKey();
                List<Body> bodies = entry.getValue();

                long startJSON = System.currentTimeMillis();
                List<SendBatch> sendBatches = splitAndBuild(header, bodies, 0, bodies.size() - 1);

                long jsonCost = System.currentTimeMillis() - startJSON;
                Logger.debug("UBTMobileAgent-HTTPSendData", "json cost:" + jsonCost);

                for (SendBatch sendBatch : sendBatches) {
                    if (sendBatch.flag == Flag.OK) {
                        String postData = null;
                        try {
                            byte[] message = sendBatch.json.getBytes();
                            byte[] bytes = Cipher2.encrypt(message);

                            long startCompress = System.currentTimeMillis();
                            postData = Encryptor.getInstance().encode(bytes);
                            long compressCost = System.currentTimeMillis() - startCompress;
                            Logger.debug("UBTMobileAgent-HTTPSendData", "compress cost:" + compressCost);
                        } catch (Throwable e) {
                            Logger.error("UBTMobileAgent-HTTPSendData", "compress or encrypt error!" + ErrorFormatter.format(e));

                            // Data that cannot be encrypted is deleted here. postData stays null,
                            // so no request follows for this batch.
                            AgentConfig.getInstance().deleteMessages(header, sendBatch.bodyIds);
                        }

                        if (postData != null) {
                            // realtime=0 sets this path apart from the two real-time senders,
                            // which pass 1.
                            int returnCode = sendRequest(url, postData, false, sendBatch.compressed);

                            // A 414 is deleted like a success because the same oversized request
                            // would only be rejected again.
                            if (isSuccessCode(returnCode) || returnCode == 414) {
                                AgentConfig.getInstance().deleteMessages(header, sendBatch.bodyIds);
                            }
                        }
                    } else {
                        AgentConfig.getInstance().deleteMessages(header, sendBatch.bodyIds);
                    }
                }
            }
        }

        return AgentConstants.SEND_RESULT;
    }

    /**
     * Converts each stored message into a header and body by its type and collects the bodies
     * under equal headers, keeping input order within each list. Unknown types are skipped. A
     * message whose conversion throws is logged and skipped without stopping the rest.
     */
    private Map<Header, List<Body>> groupByHeader(List<Message2> messageList) {

        if (messageList == null || messageList.isEmpty())
            return null;

        Map<Header, List<Body>> data = new ConcurrentHashMap<Header, List<Body>>();

        try {
            UBTData messagePackage = null;
            for (Message2 message : messageList) {
                try {
                    String messageType = message.getType();
                    // Reset on each pass so an unknown or failing message cannot reuse the
                    // previous message's package.
                    messagePackage = null;
                    if (messageType.equals("m_pv")) {
                        messagePackage = ProtocolAdapter.toPageView(message);
                    } else if (messageType.equals("m_metric")) {
                        messagePackage = ProtocolAdapter.toMetric(message);
                    } else if (messageType.equals("m_monitor")) {
                        messagePackage = ProtocolAdapter.toMonitor(message);
                    } else if (messageType.equals("m_action")) {
                        messagePackage = ProtocolAdapter.toAction(message);
                    } else if (messageType.equals("m_trace")) {
                        messagePackage = ProtocolAdapter.toTrace(message);
                    } else if (messageType.equals("m_hybrid")) {
                        messagePackage = ProtocolAdapter.toHybrid(message);
                    } else if ("m_malfunction".equals(messageType)) {
                        messagePackage = ProtocolAdapter.toMalfunction(message);
                    }

                    if (messagePackage != null) {
                        messagePackage.setID(message.getId());  // use for sending
                        List<Body> subList = data.get(messagePackage.getHeader());
                        if (subList == null) {
                            subList = new ArrayList<Body>();
                            data.put(messagePackage.getHeader(), subList);
                        }
                        subList.add(messagePackage.getBody());
                    }
                } catch (Exception e) {
                    Logger.error("UBTMobileAgent-HTTPSendData", "messageListToUBTCache exception:" + e.getStackTrace());
                }

            }
        } catch (Exception e) {
            Logger.error("UBTMobileAgent-HTTPSendData", "messageListToUBTCache exception:" + e.getStackTrace());
        }

        return data;
    }

    /**
     * 打包成一个合法范围内的组合数据
     */
    public SendBatch buildPackage(Header header, List<Body> bodylist, int beginIndex, int lastIndex) {
        // An empty range yields null, which splitAndBuild ignores.
        if (beginIndex > lastIndex) {
            return null;
        }

        SendBatch sendBatch = new SendBatch();

        // Hybrid batches are a flat JSON array of each body's single payload element and are
        // marked compressed. Other types use [[type, version], common, [data, ...]] with one data
        // entry per body in the range.
        List<Object> list = new ArrayList<Object>();
        if ("m_hybrid".equals(header.getType())) {
            Body body;
            for (int i = beginIndex; i <= lastIndex; i++) {// each body
                body = bodylist.get(i);
                List<Object> dataList = body.getData();
                if (dataList.size() == 1)
                    list.add(dataList.get(0));

                // Ids are collected even for hybrid bodies whose data was left out, so those
                // bodies are deleted together with the batch.
                sendBatch.bodyIds.add(body.getID());
            }

            sendBatch.json = JSON.toJSONString(list);
            sendBatch.compressed = true;
        } else {// 非合并协议，按以往的数据结构添加

            List<Object> headerList = new ArrayList<Object>();
            list.add(headerList);

            headerList.add(header.getType());
            headerList.add(header.getVersion());
            list.add(header.getCommon());

            // body
            List<Object> bodyList = new ArrayList<Object>();
            list.add(bodyList);

            Body body;
            for (int i = beginIndex; i <= lastIndex; i++) {// each body
                body = bodylist.get(i);
                bodyList.add(body.getData());
                sendBatch.bodyIds.add(body.getID());
            }

            sendBatch.json = JSON.toJSONString(list);
        }

        // check length
        if (sendBatch.json.length() > AgentConstants.MAX_PACKAGE_LENGTH.intValue()) {// ok or too big
            // A single body cannot be split further, so it is marked OK and sent even when over
            // the limit, with a warning. A wider range is marked FAIL and its ids are cleared,
            // since splitAndBuild rebuilds both halves instead of using this batch.
            if (beginIndex == lastIndex) {
                sendBatch.flag = Flag.OK;
                Logger.warn("UBTMobileAgent-HTTPSendData", "pkg is too long:" + sendBatch.json);
            } else {
                sendBatch.flag = Flag.FAIL;
                sendBatch.bodyIds.clear();
            }
        } else {
            sendBatch.flag = Flag.OK;
        }

        return sendBatch;
    }

    /**
     * @param beginIndex
     *            , fromIndex inclusive
     * @param lastIndex
     *            , toIndex inclusive
     * @return SendBatches
     */
    private List<SendBatch> splitAndBuild(Header header, List<Body> bodies, int beginIndex, int lastIndex) {
        // Recursively halves the inclusive range until each batch fits MAX_PACKAGE_LENGTH or holds
        // one body. For example, if bodies 0..4 are too long, middleIndex is 2, giving 0..2 and
        // 3..4, and each half is built and split again if needed.
        List<SendBatch> sendBatches = new ArrayList<SendBatch>();

        if (beginIndex > lastIndex) {
            return sendBatches;
        }

        // 打包
        SendBatch sendBatch = buildPackage(header, bodies, beginIndex, lastIndex);
        if (sendBatch != null) {
            if (sendBatch.flag == Flag.FAIL) { // need split
                // Integer division rounds down, so the left half gets the extra body: 0..4 splits
                // as 0..2 and 3..4.
                int middleIndex = (beginIndex + lastIndex) / 2; // round down
                // left
                List<SendBatch> leftSendBatches = splitAndBuild(header, bodies, beginIndex, middleIndex);
                // right
                List<SendBatch> rightSendBatches = splitAndBuild(header, bodies, middleIndex + 1, lastIndex);

                // Left results come before right ones, so batches stay in the original body order.
                sendBatches.addAll(leftSendBatches);
                sendBatches.addAll(rightSendBatches);
            } else if (sendBatch.flag == Flag.OK) {
                sendBatches.add(sendBatch);
            } else { // Flag.Delete
                // do nothing.
            }
        }

        return sendBatches;
    }

    /**
     * Looks up DispatchConfig's URL first, then the DISPATCH_URL setting in AgentConfig, then
     * UBTInitiator's gif URL.
     */
    public String getDispatchUrl() {
        String dispatchUrl = DispatchConfig.getDispatchUrl();

        if (dispatchUrl != "") {
            return dispatchUrl;
        }

        String configUrl = AgentConfig.getInstance().getString("DISPATCH_URL", "");
        if (TextUtils.isEmpty(configUrl)) {
            configUrl = UBTInitiator.getInstance().getGifUrl();
        }
        // When neither fallback is set, an error is logged and the empty string is returned, which
        // makes every sender stop early.
        if (TextUtils.isEmpty(configUrl)) {
            Logger.error("UBTMobileAgent-HTTPSendData", "Cannot Got DISPATCH_URL, And Default DISPATCH_URL is Empty.");
            return "";
        }
        return configUrl;
    }
}
