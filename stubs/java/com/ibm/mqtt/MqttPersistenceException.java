// Stand-in for the IBM MQTT client's MqttPersistenceException (com.ibm.mqtt): the message store
// failed (here: Paho's store or its disconnect).
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {

    public MqttPersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
