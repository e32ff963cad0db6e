// Stand-in for the IBM MQTT client's MqttNotConnectedException (com.ibm.mqtt): an operation that needs
// a connection was asked of a client that has none.
package com.ibm.mqtt;

public class MqttNotConnectedException extends MqttException {

    public MqttNotConnectedException() {
        super("MQTT client is not connected");
    }

    public MqttNotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
