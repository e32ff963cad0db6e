// Stand-in for the IBM MQTT client's MqttClient (com.ibm.mqtt): createMqttClient(url, persistence)
// returns a client whose connect/subscribe/ping/disconnect and callbacks (publishArrived,
// connectionLost) are carried out by Eclipse Paho's MqttAsyncClient. Paho takes the client id when
// the client is made, the IBM API at connect(), so the Paho client is made in connect().
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;

public class MqttClient implements IMqttClient {

    /** Longest wait for a connect, subscribe or ping to be acknowledged, in ms. */
    private static final long ACK_TIMEOUT = 30 * 1000;

    private final String connection;
    private MqttSimpleCallback handler;
    private MqttAsyncClient client;
    private short keepAlive = 60;

    protected MqttClient(String connection) {
        this.connection = connection;
    }

    /** url: "tcp://host:port". persistence: null for an in-memory store (the only kind supported). */
    public static IMqttClient createMqttClient(String url, MqttPersistence persistence) throws MqttException {
        if (url == null) {
            throw new MqttException("no broker url");
        }
        try {
            URI uri = new URI(url);
            if (!"tcp".equals(uri.getScheme()) || uri.getHost() == null) {
                throw new MqttException("unsupported broker url: " + url);
            }
        } catch (java.net.URISyntaxException e) {
            throw new MqttException("bad broker url: " + url, e);
        }
        return new MqttClient(url);
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        handler = callback;
    }

    @Override
    public String getConnection() {
        return connection;
    }

    @Override
    public synchronized boolean isConnected() {
        return client != null && client.isConnected();
    }

    @Override
    public synchronized void connect(String clientId, boolean cleanSession, short keepAlive) throws MqttException {
        closeClient();
        this.keepAlive = keepAlive;
        try {
            client = new MqttAsyncClient(connection, clientId, new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    MqttSimpleCallback h = handler;
                    if (h != null) {
                        try {
                            h.connectionLost();
                        } catch (Exception ignored) {
                        }
                    }
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    MqttSimpleCallback h = handler;
                    if (h != null) {
                        h.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanSession);
            options.setKeepAliveInterval(keepAlive);
            options.setAutomaticReconnect(false);
            client.connect(options).waitForCompletion(ACK_TIMEOUT);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            closeClient();
            throw wrap(e);
        }
    }

    @Override
    public synchronized void subscribe(String[] topics, int[] qos) throws MqttException, IllegalArgumentException {
        if (topics == null || qos == null || topics.length != qos.length) {
            throw new IllegalArgumentException("topics and qos differ in length");
        }
        if (!isConnected()) {
            throw new MqttNotConnectedException();
        }
        if (topics.length == 0) {
            return;
        }
        try {
            client.subscribe(topics, qos).waitForCompletion(ACK_TIMEOUT);
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void ping() throws MqttException {
        if (!isConnected()) {
            throw new MqttNotConnectedException();
        }
        try {
            IMqttToken token = client.checkPing(null, null);
            if (token != null) {
                token.waitForCompletion(Math.max(ACK_TIMEOUT, keepAlive * 1000L));
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw wrap(e);
        }
    }

    @Override
    public synchronized void disconnect() throws MqttPersistenceException {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect().waitForCompletion(ACK_TIMEOUT);
            }
        } catch (org.eclipse.paho.client.mqttv3.MqttException e) {
            throw new MqttPersistenceException(e.getMessage(), e);
        } finally {
            closeClient();
        }
    }

    private void closeClient() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnectForcibly(0, 1000);
                }
                client.close();
            } catch (org.eclipse.paho.client.mqttv3.MqttException ignored) {
            }
            client = null;
        }
    }

    private static MqttException wrap(org.eclipse.paho.client.mqttv3.MqttException e) {
        if (e.getReasonCode() == org.eclipse.paho.client.mqttv3.MqttException.REASON_CODE_CLIENT_NOT_CONNECTED) {
            return new MqttNotConnectedException(e.getMessage(), e);
        }
        return new MqttException(e.getMessage(), e);
    }
}
