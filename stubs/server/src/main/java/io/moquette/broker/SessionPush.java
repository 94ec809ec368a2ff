package io.moquette.broker;

import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.lang.reflect.Field;

/**
 * Stand-in for the Messenger backend (not the real service): publishes to one client's session only, the way the
 * real service pushes each account its own stream on shared topic names (/orca_message_notifications, ...). Moquette
 * 0.17 has no public call for that, so this class sits in its package and uses its session registry and post office.
 */
public final class SessionPush {
	private final SessionRegistry sessions;
	private final PostOffice postOffice;

	public SessionPush(Server server) throws ReflectiveOperationException {
		sessions = (SessionRegistry) field(server, "sessions");
		postOffice = (PostOffice) field(server, "dispatcher");
	}

	private static Object field(Server server, String name) throws ReflectiveOperationException {
		Field f = Server.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(server);
	}

	/**
	 * Sends on the client's session loop; dropped when the client is not connected, or (subscribedOnly) has no
	 * subscription matching the topic. The QoS is lowered to the subscription's.
	 */
	public void send(String clientId, String topic, int qos, byte[] payload, boolean subscribedOnly) {
		postOffice.routeCommand(clientId, "stand-in push", () -> {
			Session s = sessions.retrieve(clientId);
			if (s == null || !s.connected()) return clientId;
			Topic t = Topic.asTopic(topic);
			MqttQoS q = MqttQoS.valueOf(qos);
			Subscription sub = s.getSubscriptions().stream().filter(x -> t.match(x.getTopicFilter())).findFirst().orElse(null);
			if (sub != null) q = PostOffice.lowerQosToTheSubscriptionDesired(sub, q);
			if (sub != null || !subscribedOnly) {
				ByteBuf buf = Unpooled.copiedBuffer(payload);
				try {
					s.sendNotRetainedPublishOnSessionAtQos(t, q, buf);
				} finally {
					buf.release();
				}
			}
			return clientId;
		});
	}
}
