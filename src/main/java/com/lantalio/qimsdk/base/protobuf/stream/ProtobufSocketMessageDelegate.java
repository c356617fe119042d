package com.lantalio.qimsdk.base.protobuf.stream;

import com.lantalio.qimsdk.base.protobuf.common.ProtoMessageOuterClass;

/**
 * What the chat socket hands on: each message it reads, and its requests to reconnect or to fetch
 * the navigation config again.
 */
public interface ProtobufSocketMessageDelegate {
    void onMessageReceived(ProtoMessageOuterClass.ProtoMessage message);

    void reConnection();

    void initNavConfig(boolean needLogout);
}
