package com.lantalio.mqtt;

/**
 * What MqttClientSdk tells its owner about the connection: a client error with its reason code,
 * and the connection's end.
 */
public interface MqttSdkCallback {

    void onMqttExcetion(int reasonCode, String message);

    void onClose(String reason);
}
