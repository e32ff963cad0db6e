// Stand-in for the IBM MQTT client's MqttSimpleCallback (com.ibm.mqtt): told of each message that
// arrives on a subscribed topic and of a lost connection (called from Paho's callback thread).
package com.ibm.mqtt;

public interface MqttSimpleCallback {

    void connectionLost() throws Exception;

    void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
