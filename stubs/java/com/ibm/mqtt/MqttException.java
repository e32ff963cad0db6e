// Stand-in for the IBM MQTT client's MqttException (com.ibm.mqtt); the work is done by Eclipse Paho.
package com.ibm.mqtt;

public class MqttException extends Exception {

    public MqttException() {
    }

    public MqttException(String message) {
        super(message);
    }

    public MqttException(String message, Throwable cause) {
        super(message, cause);
    }
}
