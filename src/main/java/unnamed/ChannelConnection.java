package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The MQTT session of the realtime channel, on the Paho client. RealtimeClient
 * opens it, publishes and subscribes through it, and receives every incoming
 * message through putProperty(topic, payload).
 */
public final class ChannelConnection implements MqttCallback {
    /** JAD property that points the channel at another broker. */
    private static final String BROKER_PROPERTY = "Messenger-url-mqtt";
    private static final String DEFAULT_BROKER = "ssl://mqtt.facebook.com:443";

    private final RealtimeClient callback;
    private final ExecutorService deliveries = Executors.newSingleThreadExecutor();
    // Paho's default keep-alive uses java.util.Timer(String), a constructor that MicroEmulator's MIDlet timer
    // lacks; with a scheduled executor Paho runs its pings and its connection threads on that instead. One for
    // every (re)connection of this channel: Paho does not shut down an executor it is given.
    private final ScheduledExecutorService pahoThreads = Executors.newScheduledThreadPool(10);
    private MqttClient client;

    public ChannelConnection(RealtimeClient callback) {
        this.callback = callback;
    }

    /**
     * Connects to the broker with the logged-in user's id and access token;
     * blocks until the session is up. Throws MqttException (32103 when the
     * server cannot be reached) on failure.
     */
    public final synchronized void open() throws MqttException {
        if (client != null && client.isConnected()) {
            return;
        }
        dropClient();

        SessionCredentials credentials = SessionManager.getInstance().session.loggedUserLogin;
        String userId = String.valueOf(credentials.getUid());
        String clientId = credentials.getMachineId();
        if (clientId == null || clientId.length() == 0) {
            clientId = userId;
        }

        ConnectionOptions options = new ConnectionOptions();
        options.setLabel(userId);
        String token = credentials.getAccessToken();
        if (token != null) {
            options.setPayload(token.toCharArray());
        }

        MqttConnectOptions connect = new MqttConnectOptions();
        connect.setUserName(options.getLabel());
        if (options.getPayload() != null) {
            connect.setPassword(options.getPayload());
        }
        connect.setKeepAliveInterval(options.getTimeout());
        connect.setCleanSession(options.isEnabled());
        connect.setConnectionTimeout(NetworkSettings.getInstance().getTimeout());

        MqttClient mqtt = new MqttClient(getBrokerUrl(), clientId, new MemoryPersistence(), pahoThreads);
        mqtt.setCallback(this);
        try {
            mqtt.connect(connect);
        } catch (MqttException e) {
            try {
                mqtt.close();
            } catch (MqttException ignored) {
            }
            throw e;
        }
        client = mqtt;
    }

    /** Publishes a payload on a topic with QoS 0 or 1. */
    public final void send(String topic, int qos, byte[] payload) throws MqttException {
        MqttClient mqtt = client;
        if (mqtt == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        mqtt.publish(topic, payload, qos, false);
    }

    public final void subscribe(String[] topics) throws MqttException {
        MqttClient mqtt = client;
        if (mqtt == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        mqtt.subscribe(topics);
    }

    /** Ends the MQTT session with a DISCONNECT. */
    public final synchronized void closeSession() throws MqttException {
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
    }

    /** Drops the connection without a DISCONNECT and releases the client. */
    public final synchronized void close() {
        dropClient();
    }

    private void dropClient() {
        MqttClient mqtt = client;
        client = null;
        if (mqtt == null) {
            return;
        }
        try {
            if (mqtt.isConnected()) {
                mqtt.disconnectForcibly(0L, 0L);
            }
        } catch (MqttException ignored) {
        }
        try {
            mqtt.close();
        } catch (MqttException ignored) {
        }
    }

    private static String getBrokerUrl() {
        String url = null;
        if (BaseMidlet.getInstance() != null) {
            url = BaseMidlet.getInstance().getAppProperty(BROKER_PROPERTY);
        }
        if (url == null || url.trim().length() == 0) {
            return DEFAULT_BROKER;
        }
        return url.trim();
    }

    public final void connectionLost(Throwable cause) {
        // Reconnect away from the Paho thread: restart() blocks until connected again.
        new Thread(new Runnable() {
            public void run() {
                callback.restart();
            }
        }).start();
    }

    public final void messageArrived(final String topic, MqttMessage message) throws Exception {
        final String payload = new String(message.getPayload(), "UTF-8");
        // handled in order, off Paho's callback thread: the handlers publish (receipts), and a publish from that
        // thread waits on the thread itself
        deliveries.execute(new Runnable() {
            public void run() {
                callback.putProperty(topic, payload);
            }
        });
    }

    public final void deliveryComplete(IMqttDeliveryToken token) {
        // Sends are confirmed through the send_message_response topic.
    }
}
