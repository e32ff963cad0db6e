// Stand-in for the IBM MQTT client's MqttPersistence (com.ibm.mqtt): the store for messages in flight.
// The app passes null, which selects Paho's in-memory store; no member of it is called.
package com.ibm.mqtt;

public interface MqttPersistence {
}
