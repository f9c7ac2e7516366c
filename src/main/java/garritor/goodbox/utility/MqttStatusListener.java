/*
 * Defines the callback contract for MQTT client status: receive Paho tokens and report whether the
 * connection is up.
 */
package garritor.goodbox.utility;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public interface MqttStatusListener {

    public void onMqttToken(IMqttToken iMqttToken);

    public boolean isMqttConnected();
}
