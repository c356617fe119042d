/*
 * Wraps a Paho asynchronous MQTT client for one device. The constructor derives a login name and a
 * per-device push topic from the client id, builds the connect options and starts a background
 * looper thread. start marks a session as wanted and calls connectMqtt, which replaces any earlier
 * client with a new one backed by in-memory persistence and an MqttMemoryStore, then posts the
 * actual connect to the looper thread. A successful connect notifies the message listener and
 * subscribes to the device topic at QoS 0. The connected flag and the mqttClient field are shared
 * by the synchronized public calls, the looper thread and Paho's callbacks.
 */
package com.lantalio.mqtt;

import android.os.Handler;
import android.os.HandlerThread;

import com.lantalio.atom.im.mqtt.persistence.MemoryPersistence;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.json.JsonUtils;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttSecurityException;

/**
 * Registers itself as the callback on each client it builds, so lost connections and incoming
 * messages come back through the three overrides at the end.
 */
public class MqttClientSdk implements MqttCallback {

    private final String host;
    private final int port;
    private final String clientId;

    /**
     * Used as the MQTT client id, the user name and the password; for clientId "abc" it reads
     * "bigim|android|abc".
     */
    private String clientName;
    /**
     * For clientId "abc" this is "/topic/push/deviceid/abc", subscribed after every successful
     * connect.
     */
    private String deviceTopic;

    /**
     * Becomes null after a successful stop, on connectionLost and on an SSL handshake failure
     * during connect.
     */
    private MqttAsyncClient mqttClient;
    private MqttConnectOptions connectOptions;

    private Handler handler;

    private MqttSdkCallback callback;
    private MqttMemoryStore memStore = null;
    private Msg.OnMsg msgListener;
    private boolean useTls = false;
    /**
     * Means a session was requested, not that the broker accepted it; start and stop use it to
     * ignore repeated calls.
     */
    private boolean connected = false;

    public MqttClientSdk(String host, int port, String clientId, boolean useTls) {
        this.host = host;
        this.port = port;
        this.clientId = clientId;
        this.useTls = useTls;

        clientName = String.format("bigim|android|%s", clientId);
        deviceTopic = String.format("/topic/push/deviceid/%s", clientId);

        // Connect calls run on this looper thread rather than on the caller's thread, and each
        // instance creates its own.
        HandlerThread handlerThread = new HandlerThread("MqttThread");
        handlerThread.start();

        QLog.i("mqttsdk", String.format("mqtt new MqttClientSdk host:%s, port:%s, client:%s, topic:%s",
                host, port, clientName, deviceTopic));

        handler = new Handler(handlerThread.getLooper());
        // Must run after clientName is set, because the options use it as the credentials.
        initConnectOptions(useTls);
    }

    public void setMqttCallback(MqttSdkCallback callback) {
        this.callback = callback;
    }

    public void setMsgCallback(Msg.OnMsg msgListener) {
        this.msgListener = msgListener;
    }

    /**
     * 初始化 连接参数
     */
    private void initConnectOptions(boolean isTls) {
        QLog.i("mqttsdk", "mqtt initMqttConnectOptions isTls: " + isTls);

        connectOptions = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions between connects, which is why
        // the connect listener subscribes again each time.
        connectOptions.setCleanSession(true);
        connectOptions.setUserName(clientName);
        connectOptions.setPassword(clientName.toCharArray());
        // The connect timeout and keep-alive interval are in seconds: 30 s to connect, a ping
        // every 60 s.
        connectOptions.setConnectionTimeout(30);
        connectOptions.setKeepAliveInterval(60);
        if (isTls) {
            connectOptions.setSocketFactory(createSocketFactory());
        }
    }

    private SSLSocketFactory createSocketFactory() {
        QLog.i("mqttsdk", "mqtt createSocketFactory");
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // default trust managers, so the server certificate is verified
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sslContext.getSocketFactory();
    }

    /**
     * 启动 MQTT
     */
    public synchronized void start() {
        QLog.i("mqttsdk", "mqtt start");

        // connected is set here, before the connect call is issued, not when the broker accepts. A
        // start in that window returns here.
        if (this.connected) {
            QLog.i("mqttsdk", "尝试连接mqtt，但已经连接");
            return;
        }

        this.connected = true;
        // connectMqtt clears the flag again if building the client or issuing the connect throws.
        connectMqtt(useTls);
    }

    /**
     * 停止MQTT
     */
    public synchronized void stop() {
        QLog.i("mqttsdk", "mqtt stop");

        if (!this.connected) {
            QLog.i("mqttsdk", "尝试停止mqtt，但已经停止");
            return;
        }

        if (mqttClient != null) {
            try {
                // Disconnect is asynchronous: the flag and client are cleared only in onSuccess,
                // so until then start still returns early, and a failed disconnect leaves both
                // unchanged.
                mqttClient.disconnect(null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        QLog.i("mqttsdk", "mqtt stop onSuccess: " + asyncActionToken);
                        connected = false;
                        mqttClient = null;
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        QLog.i("mqttsdk", "mqtt stop onFailure: " + asyncActionToken + "  exception: " + exception);
                    }
                });
            } catch (MqttException e) {
                QLog.i("mqttsdk", "mqtt stop excetiopn： " + e);
                // The client reference is kept here; the next connectMqtt forcibly disconnects and
                // closes it before building a new one.
                if (callback != null) callback.onMqttExcetion(e.getReasonCode(), e.getMessage());
                this.connected = false;
            }
        }
    }

    /**
     * 连接mqtt
     * @param isTls 是否使用tls
     */
    private void connectMqtt(boolean isTls) {
        try {
            String serverUrl = String.format(Locale.US, isTls ? "ssl://%s:%d" : "tcp://%s:%d", host, port);

            QLog.i("mqttsdk", "尝试连接 Connecting with URL: " + serverUrl);
            // The previous client's connection and resources are released before the new client
            // replaces it; failures are only logged so that the rebuild goes on.
            if (mqttClient != null) {
                try {
                    mqttClient.disconnectForcibly();
                } catch (MqttException e) {
                    QLog.i("mqttsdk", "mqtt disconnectForcibly excetiopn： " + e);
                }
                try {
                    mqttClient.close();
                } catch (MqttException e) {
                    QLog.i("mqttsdk", "mqtt close excetiopn： " + e);
                }
            }
            // A fresh store is made for every connection attempt; connectionLost later schedules
            // on whichever store is current.
            memStore = new MqttMemoryStore(QApplication.getContext());
            QLog.i("mqttsdk", "Connecting with MemStore");
            // MemoryPersistence keeps in-flight message state only in process memory.
            mqttClient = new MqttAsyncClient(serverUrl, clientName, new MemoryPersistence(), memStore);
            mqttClient.setCallback(this);
        } catch (MqttException e) {
            QLog.i("mqttsdk", "new MqttAsyncClient excetiopn： " + e);
            if(callback != null) callback.onMqttExcetion(e.getReasonCode(), e.getMessage());
            this.connected = false;
            return;
        }

        // The runnable reads the mqttClient field when it runs, not the instance built just above.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mqttClient.connect(connectOptions, null, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            QLog.i("mqttsdk", "IMqttActionListener onSuccess Successfully connected and subscribed starting keep alives  " + asyncActionToken);
                            // onConnected fires before the subscription is requested.
                            if (msgListener != null) msgListener.onConnected();

                            // 连接成功之后开始订阅
                            subscribeTopic(deviceTopic, 0);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            // An asynchronous connect failure is only logged; connected stays true
                            // and the client reference stays set.
                            QLog.i("mqttsdk", "IMqttActionListener onFailure  " + asyncActionToken + "  exception: " + exception);
                        }
                    });
                    // Set once the connect request has been issued without throwing, before the
                    // broker answers.
                    connected = true;
                } catch (MqttException e) {
                    QLog.i("mqttsdk", "connect  " + e);
                    // Only an SSL handshake cause drops the client reference; for other causes it
                    // stays, for the next connectMqtt to tear down.
                    if (e.getCause() instanceof SSLHandshakeException) {
                        mqttClient = null;
                    } else if (e instanceof MqttSecurityException) {

                    } else {
                        e.getReasonCode();
                    }
                    if (callback != null) callback.onMqttExcetion(e.getReasonCode(), e.getMessage());
                    connected = false;
                }
            }
        });
    }

    private void reconnect() {
        connectMqtt(useTls);
    }


    /**
     * 如有必要，重新建立连接
     */
    public synchronized void reconnectIfNecessary() {
        // Rebuilds only when a session is still wanted and the client reference has been dropped;
        // in every other state this does nothing.
        if (this.connected && mqttClient == null) {
            QLog.i("mqttsdk", "start reconnectIfNecessary");
            reconnect();
        }
    }

    /**
     * 发布消息
     */
    public void publishMessage(String topic, final byte[] payload) {
        // Without a client the payload is dropped without any report.
        if (mqttClient == null) return;

        try {
            MqttMessage message = new MqttMessage(payload);
            // QoS 0 delivers at most once, with no acknowledgement or retry.
            message.setQos(0);

            mqttClient.publish(topic, message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        // The payload is decoded as UTF-8 only for this log line.
                        QLog.i("mqttsdk", "发送成功: " + new String(payload, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    QLog.i("mqttsdk", "发送失败: asyncActionToken " + asyncActionToken + "  exception： " + exception);
                }
            });
        } catch (MqttException e) {
            QLog.i("mqttsdk", "mqtt publishMessage excetiopn： " + e);
            if (callback != null) {
                callback.onMqttExcetion(e.getReasonCode(), e.getMessage());
            }
            // A publish that cannot be issued marks the session stopped but keeps the client
            // reference.
            this.connected = false;
        }
    }

    public void subscribeTopic(String topic, int qos) {
        try {
            if (mqttClient != null) {
                // Out-of-range values fall back to 0: qos 5 becomes 0, while qos 1 stays 1.
                int subQos = (qos < 0 || qos > 2) ? 0 : qos;
                mqttClient.subscribe(topic, subQos);
            }
            QLog.i("mqttsdk", "IMqttActionListener start subscribe topic :" + deviceTopic);
        } catch (MqttException e) {
            QLog.i("mqttsdk", "subscribe  " + e);
            e.getReasonCode();
            if (callback != null) callback.onMqttExcetion(e.getReasonCode(), e.getMessage());
            connected = false;
        }
    }


    //*************** MqttCallback ************************//

    @Override
    public void connectionLost(Throwable cause) {
        QLog.i("mqttsdk", "connectionLost  cause = " + cause);
        try {
            // 断开连接的时候置空
            mqttClient = null;
            this.connected = false;
            // True means automatic reconnect is off. initConnectOptions never enables it, and it
            // is off by default in Paho, so a lost connection ends in onClose rather than in
            // scheduling the memory store.
            final boolean isConnected = connectOptions != null && !connectOptions.isAutomaticReconnect();
            if (isConnected) {
                if (callback != null) {
                    this.callback.onClose(null);
                }
            } else {
                memStore.schedule(100);
            }
        } catch (Exception exception) {
            QLog.i("mqttsdk", "connectionLost Exception " + "exception" + exception);
            if (this.callback != null) {
                this.callback.onClose(null);
            }
            this.connected = false;
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        QLog.i("mqttsdk", String.format(Locale.US, "messageArrived  topic=%s, message=%s", topic, JsonUtils.toJsonString(message)));
        // The listener is called without a null check, so setMsgCallback must be called before a
        // connection is started.
        if(message != null) msgListener.onMessage(message.getPayload());
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // Only logs; publishes here use QoS 0 and need no further handling.
        QLog.i("mqttsdk", "deliveryComplete  token = " + token);
    }
}
