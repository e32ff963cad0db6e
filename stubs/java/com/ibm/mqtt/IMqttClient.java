// Stand-in for the IBM MQTT client's IMqttClient (com.ibm.mqtt): the members the app calls, carried
// out by Eclipse Paho (see MqttClient).
package com.ibm.mqtt;

public interface IMqttClient {

    void registerSimpleHandler(MqttSimpleCallback callback);

    String getConnection();

    boolean isConnected();

    void connect(String clientId, boolean cleanSession, short keepAlive) throws MqttException;

    void subscribe(String[] topics, int[] qos) throws MqttException, IllegalArgumentException;

    void ping() throws MqttException;

    void disconnect() throws MqttPersistenceException;
}
