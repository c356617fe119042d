/*
 * Runs one sending step of the agent's state machine and also serves direct sends of given
 * batches. process checks the network, hands off to HTTPSendData when HTTP sending is configured,
 * and otherwise takes the pending messages from AgentConfig, halves ranges until each merged
 * container fits MAX_PACKAGE_SIZE, and sends up to getMaxSendPackages batches. Each container is
 * compressed, encrypted, put in a MobileData with a header, given an 8-byte frame prefix and sent
 * over a short connection or TCP; any non-empty reply counts as success. mergeByKey and toPackage
 * pass data through pendingPacks, which each buildBatch clears and refills.
 */
package com.ctrip.ubt.mobile.service;

import com.ctrip.ubt.mobile.Producer;
import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.common.AgentConfig;
import com.ctrip.ubt.mobile.common.AgentConstants;
import com.ctrip.ubt.mobile.common.AgentLifecycle;
import com.ctrip.ubt.mobile.common.IState;
import com.ctrip.ubt.mobile.common.Message2;
import com.ctrip.ubt.mobile.util.ByteUtils;
import com.ctrip.ubt.mobile.util.Cipher2;
import com.ctrip.ubt.mobile.util.Compressor;
import com.ctrip.ubt.mobile.util.ErrorFormatter;
import com.ctrip.ubt.mobile.util.Logger;
import com.ctrip.ubt.mobile.util.NetworkUtil;
import com.ctrip.ubt.mobile.util.TcpClient;
import com.lantalio.atom.im.ubt.proto.ActionEntry;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer;
import com.lantalio.atom.im.ubt.proto.EventBatchContainer.EventBatch;
import com.lantalio.atom.im.ubt.proto.EventEntry;
import com.lantalio.atom.im.ubt.proto.HybridEntry;
import com.lantalio.atom.im.ubt.proto.MalfunctionEntry;
import com.lantalio.atom.im.ubt.proto.MetricEntry;
import com.lantalio.atom.im.ubt.proto.MobileData;
import com.lantalio.atom.im.ubt.proto.MonitorEntry;
import com.lantalio.atom.im.ubt.proto.PageViewEntry;
import com.lantalio.atom.im.ubt.proto.TraceEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.ByteString;

public class SendDataState implements IState {
    /**
     * Holds only the latest mergeByKey result, which buildBatch reads right after filling it.
     */
    private Map<EventEntry, EventBatch> pendingPacks = new ConcurrentHashMap<EventEntry, EventBatch>();

    @Override
    public int process() {
        if (!NetworkUtil.isNetworkAvailable(AgentConfig.getInstance().getContext())) {
            Logger.warn("UBTMobileAgent", "Network is not available, so ignore this times send.");

            AgentConfig.getInstance().onNetworkUnavailable();

            // Nothing is read or removed, so pending messages wait for a later round.
            return AgentConstants.NEXT_STATE;
        }

        // 判断数据发送类型
        if (AgentConfig.getInstance().isHttpSend()) {
            // 使用HTTP发送数据
            return new HTTPSendData().sendPendingData();
        }

        Logger.info("UBTMobileAgent-SendDataState", "TCP start send data");

        List<Message2> messages = AgentConfig.getInstance().getPendingMessages();
        // endIndex is inclusive; an empty list makes splitBatches return null before the -1 index
        // is used, so nothing is sent.
        List<Batch> batches = splitBatches(messages, 0, messages.size() - 1);

        // 取几个包来传输
        int maxSends = AgentConfig.getInstance().getMaxSendPackages();

        if (batches != null) {

            if (batches.size() > maxSends) {
                // The earliest batches are kept; messages in the dropped batches stay stored for a
                // later call.
                batches = batches.subList(0, maxSends);
            }

            for (Batch batch : batches) {
                // Only OK and Delete batches arrive here, since splitBatches replaces FAIL ones by
                // their halves; a Delete batch is one message too large to send, removed unsent.
                if (batch.status == Flag.OK) {
                    // 压缩加密
                    MobileData mobileData = makePackage(batch.pack);
                    byte[] container = mobileData == null ? null : mobileData.toByteArray();
                    // 加包头
                    if (container != null) {
                        byte[] result = wrapLength(container);

                        result = transmit(result,false);

                        // With no reply the ids stay stored, so the batch is retried in a later
                        // round.
                        if (checkResponse(result) == 200) {
                            AgentConfig.getInstance().removeMessages(batch.ids);
                        }
                    }
                } else {
                    // 删除
                    AgentConfig.getInstance().removeMessages(batch.ids);
                }
            }
        }

        return AgentConstants.NEXT_STATE;
    }

    /**
     * Returns true on a non-empty reply and also when the batch is dropped, either because its
     * container exceeds MAX_PACKAGE_SIZE or because compression or encryption failed; false only
     * when transmission gives no reply.
     */
    public boolean sendSingle(EventBatch batch) {
        List<EventBatch> batches = new ArrayList<EventBatch>();
        batches.add(batch);
        EventBatchContainer.Builder builder = new EventBatchContainer.Builder();
        builder.batches(batches);
        EventBatchContainer container = builder.build();
        if (container.toByteArray().length > AgentConstants.MAX_PACKAGE_SIZE.intValue()) {
            Logger.info("UBTMobileAgent-SendDataState", "Discard! Due to packageProtobuf is too long:" + container.toString());
            return true;
        }
        boolean result = false;
        MobileData mobileData = makePackage(container);
        byte[] buff = mobileData == null ? null : mobileData.toByteArray();
        if (buff == null) {
            result = true;
        } else {
            byte[] data = transmit(wrapLength(buff),true);
            result = (checkResponse(data) == 200);
        }
        return result;
    }

    /**
     * status starts as Delete; pack is set only when buildBatch marks the batch OK.
     */
    public static class Batch {
        private List<Integer> ids = new ArrayList<Integer>();

        private EventBatchContainer pack = null;

        private Flag status = Flag.Delete;

        private Batch() {
        }
    }

    /**
     * An empty range gives null. Merges messages startIndex through endIndex inclusive and
     * measures the encoded container: a fitting range is OK with its pack, an oversized range of
     * several messages is FAIL with no ids, and an oversized single message stays Delete with its
     * id.
     */
    public Batch buildBatch(List<Message2> list, int startIndex, int endIndex) {
        if (startIndex > endIndex) {
            return null;
        }

        Batch batch = new Batch();
        List<EventBatch> eventBatches = new ArrayList<EventBatch>();

        for (int idx = startIndex; idx <= endIndex; idx++) {
            Message2 item = list.get(idx);
            batch.ids.add(item.getId());
            EventBatch eventBatch = item.getEventBatch();
            eventBatches.add(eventBatch);
        }

        mergeByKey(eventBatches);
        EventBatchContainer pack = toPackage(pendingPacks);

        if (pack.toByteArray().length > AgentConstants.MAX_PACKAGE_SIZE.intValue()) {
            // A single oversized message cannot be split further and keeps status Delete, so
            // process removes it from storage.
            if(startIndex == endIndex) {

                //只有一条消息，直接丢弃
                Logger.warn("UBTMobileAgent-SendDataState", "The single SubPack is too long, so discard:" + pack.toString());
            } else {
                //超过长度限制，需要继续拆分
                batch.status = Flag.FAIL;

                //清空，由于数据太大，会继续拆分，会在splitBatches进行添加。
                batch.ids.clear();
            }
        } else {
            batch.status = Flag.OK;
            batch.pack = pack;
        }

        return batch;
    }

    /**
     * Returns null for a null or empty list, otherwise OK and Delete batches covering the range in
     * index order.
     */
    public List<Batch> splitBatches(List<Message2> list, int startIndex, int endIndex) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Batch> result = new ArrayList<Batch>();
        if (startIndex <= endIndex) {
            Batch batch = buildBatch(list, startIndex, endIndex);
            if (batch != null) {
                if (batch.status == Flag.FAIL) {
                    // For indices 0..4, middle is 2, giving 0..2 and 3..4; recursion ends because
                    // a one-message range is never FAIL.
                    int middle = (startIndex + endIndex) / 2;
                    List<Batch> parts1 = splitBatches(list, startIndex, middle);
                    List<Batch> parts2 = splitBatches(list, middle + 1, endIndex);
                    result.addAll(parts1);
                    result.addAll(parts2);
                } else {
                    result.add(batch);
                }
            }
        }
        return result;
    }

    private enum Flag {
        OK, FAIL, Delete
    }

    /**
     * Always returns true. An oversized container goes back to Producer.saveToDb only when it
     * holds several batches, so they can be split again; a single oversized batch is logged and
     * dropped. A send with no reply is also saved back, while a packaging failure drops the
     * batches.
     */
    public boolean sendOrRequeue(EventBatchContainer container, List<EventBatch> batches) {
        if (container.toByteArray().length > AgentConstants.MAX_PACKAGE_SIZE.intValue()) {
            if (batches.size() > 1) {
                // 放回重新分拆
                Producer.getInstance().saveToDb(batches);
            }
            Logger.info("UBTMobileAgent-SendDataState", "packageProtobuf is too long:" + container.toString());
        } else {
            MobileData mobileData = makePackage(container);
            byte[] buff = mobileData == null ? null : mobileData.toByteArray();
            if (buff != null) {
                byte[] data = transmit(wrapLength(buff), true);
                int code = checkResponse(data);
                if (code != 200) {
                    Producer.getInstance().saveToDb(batches);
                }
            }
        }

        return true;
    }

    /**
     * Groups batches by eventEntry, appending each source's entries after those already collected
     * for that key; null sources are skipped. A source adds only its first non-empty list in the
     * order actions, traces, monitors, pageViews, metrics, hybrids, malfunctions, so one with both
     * actions and traces adds only its actions.
     */
    public void mergeByKey(List<EventBatch> packs) {
        pendingPacks.clear();

        for (int i = 0; i < packs.size(); i++) {
            EventBatch source = packs.get(i);
            if (source == null) {
                continue;
            }
            EventBatch target = pendingPacks.get(source.eventEntry);
            if (target == null) {
                // A new key starts from a batch holding just the event entry, so a source whose
                // lists are all empty still creates a key.
                target = new EventBatch.EventBatchBuilder().eventEntry(source.eventEntry).build();
            }

            if (source.actions.size() > 0) {
                List<ActionEntry> entrys = new ArrayList<ActionEntry>();
                entrys.addAll(target.actions);
                entrys.addAll(source.actions);
                target = new EventBatch.EventBatchBuilder(target).actions(entrys).build();
            } else if (source.traces.size() > 0) {
                List<TraceEntry> entrys = new ArrayList<TraceEntry>();
                entrys.addAll(target.traces);
                entrys.addAll(source.traces);
                target = new EventBatch.EventBatchBuilder(target).traces(entrys).build();
            } else if (source.monitors.size() > 0) {
                List<MonitorEntry> entrys = new ArrayList<MonitorEntry>();
                entrys.addAll(target.monitors);
                entrys.addAll(source.monitors);
                target = new EventBatch.EventBatchBuilder(target).monitors(entrys).build();
            } else if (source.pageViews.size() > 0) {
                List<PageViewEntry> entrys = new ArrayList<PageViewEntry>();
                entrys.addAll(target.pageViews);
                entrys.addAll(source.pageViews);
                target = new EventBatch.EventBatchBuilder(target).pageViews(entrys).build();
            } else if (source.metrics.size() > 0) {
                List<MetricEntry> entrys = new ArrayList<MetricEntry>();
                entrys.addAll(target.metrics);
                entrys.addAll(source.metrics);
                target = new EventBatch.EventBatchBuilder(target).metrics(entrys).build();
            } else if (source.hybrids.size() > 0) {
                List<HybridEntry> entrys = new ArrayList<HybridEntry>();
                entrys.addAll(target.hybrids);
                entrys.addAll(source.hybrids);
                target = new EventBatch.EventBatchBuilder(target).hybrids(entrys).build();
            } else if (source.malfunctions.size() > 0) {
                List<MalfunctionEntry> entrys = new ArrayList<MalfunctionEntry>();
                entrys.addAll(target.malfunctions);
                entrys.addAll(source.malfunctions);
                target = new EventBatch.EventBatchBuilder(target).malfunctions(entrys).build();
            }

            // Stored again because target is a newly built batch, not the object already in the
            // map.
            pendingPacks.put(source.eventEntry, target);
        }

    }

    /**
     * Batch order follows the map's key iteration, which in a ConcurrentHashMap is not the order
     * the messages were read.
     */
    private EventBatchContainer toPackage(Map<EventEntry, EventBatch> packs) {
        EventBatchContainer.Builder builder = new EventBatchContainer.Builder();
        List<EventBatch> items = new ArrayList<EventBatch>();

        for (EventEntry k : packs.keySet()) {
            items.add(packs.get(k));
        }

        builder.batches(items);
        EventBatchContainer container = builder.build();
        return container;
    }

    /**
     * 加包头：4字节的1 + 4字节的负载长度，之后为负载
     */
    private byte[] wrapLength(byte[] result) {
        // A 100-byte body yields 108 bytes: the int 1, then the int 100, then the body.
        byte[] payload = new byte[4];
        byte[] endianness = new byte[4];
        ByteUtils.writeInt(1, endianness, 0);
        ByteUtils.writeInt(result.length, payload, 0);
        return ByteUtils.concat(ByteUtils.concat(endianness, payload), result);
    }

    /**
     * On short connections sendType true picks postSingle and false postBatch; otherwise a new
     * TcpClient is created per call, and a failed connect returns null, which checkResponse maps
     * to 0.
     */
    private byte[] transmit(byte[] payload, boolean sendType) {
        byte[] result;

        if (AgentConfig.getInstance().isShortConnection()) {
            // 不使用TCP连接时的发送方式
            result = sendType ? AgentLifecycle.getInstance().postSingle(payload) : AgentLifecycle.getInstance().postBatch(payload);
        } else {
            TcpClient client = new TcpClient();
            if (!client.connect()) {
                Logger.error("UBTMobileAgent-SendDataState", "Can't to connect the TCP server list.");
                result = null;
            } else {
                result = client.send(payload);
            }
        }

        return result;
    }

    /**
     * 响应非空即视为成功，返回200，否则返回0
     */
    public int checkResponse(byte[] buffer) {
        if (buffer == null || buffer.length < 1) {
            return 0;
        }
        return 200;
    }

    /**
     * 构造带包头的压缩加密数据包
     */
    public MobileData makePackage(EventBatchContainer container) {

        MobileData.Builder builder = new MobileData.Builder();

        MobileData.Header.Builder headerBuilder = new MobileData.Header.Builder();
        headerBuilder.type(2);
        // Math.random() lies in [0, 1), so the cast gives 0 to 999999 and adding 1 gives a
        // sequence id from 1 to 1000000.
        headerBuilder.sequenceId((long) (Math.random() * 1000000) + 1);
        headerBuilder.vid(UBTMobileAgent.getInstance().vid);
        headerBuilder.timestamp(System.currentTimeMillis());
        builder.header(headerBuilder.build());

        // 压缩加密
        byte[] payloadEntity;
        try {
            long start = System.currentTimeMillis();
            // Compression runs before encryption; any Throwable from either returns null, and
            // every caller then sends nothing.
            payloadEntity = Cipher2.encrypt(Compressor.compress(container.toByteArray()));
            long cost = System.currentTimeMillis() - start;
            Logger.info("UBTMobileAgent-SendDataState", "makeMobData compress and encipher cost:" + cost);
        } catch (Throwable ex) {
            Logger.error("UBTMobileAgent-SendDataState", "makeMobData compress or encrypt error!" + ErrorFormatter.format(ex));

            return null;
        }
        builder.payload(ByteString.of(payloadEntity));

        return builder.build();
    }
}
