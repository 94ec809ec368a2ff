/*
 * Builds MessageModel objects for local, text, sticker and image sends, and wraps a plain TCP
 * socket opened through the MIDP Generic Connection Framework. The factories set the logged-in
 * user as sender, and all but createOutgoingMessage attach a MessageSentModel with its listener
 * and status 6 set silently, so nobody is notified at creation. An instance is used by
 * constructing it with host and port, calling open, working with the two streams and then calling
 * close4.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import org.eclipse.paho.client.mqttv3.MqttException;

public final class SocketClient
implements Callback
{
	private String url;
	private SocketConnection socket;
	private InputStream input;
	private OutputStream output;
	private NetworkSettings settings = NetworkSettings.getInstance();
	
	/**
	 * Produces a local-only message (origin 2) without a sent model, storing the opponent value as
	 * its message id.
	 */
	public static MessageModel createOutgoingMessage( final String opponent, final String rawMessage, final long timestamp ){
		final MessageModel newMessage = new MessageModel();
		newMessage.setMessageId(opponent);
		newMessage.markLocalOnly();
		newMessage.setText(rawMessage);
		newMessage.setAttachments(new ObjectList());
		newMessage.setTimestamp(timestamp);
		final UserModel u = SessionManager.getInstance().session.userLoggedInfo.copyToBase();
		newMessage.setSender(u);
		return newMessage;
	}
	
	public static MessageModel createStickerMessage( final Callback statusListener, final String stickerId ){
		final MessageModel message = new MessageModel();
		message.createSentModel();
		message.setAttachments(new ObjectList());
		// Origin becomes 1, so isGeneratedFromUser is true and isLocalOnly false.
		message.setGeneratedFromUser(true);
		message.setMessageId("");
		message.setOutgoing(false);
		message.setSender( SessionManager.getInstance().session.userLoggedInfo.copyToBase() );
		message.setSentFrom("");
		message.setText("");
		message.setTimestamp(System.currentTimeMillis());
		message.getSentModel().setStatusListener(statusListener);
		message.outgoing = false;
		message.getSentModel().setStickerToUpload(stickerId);
		// initial status of a message queued for sending
		message.getSentModel().setStatusSilently((byte) 6);
		return message;
	}
	
	public static MessageModel createImageMessage( final RegularFile image, final Callback statusListener ){
		final MessageModel message = new MessageModel();
		message.createSentModel();
		message.setAttachments(new ObjectList());
		message.setGeneratedFromUser(true);
		message.setMessageId("");
		message.setOutgoing(false);
		message.setSender( SessionManager.getInstance().session.userLoggedInfo.copyToBase() );
		message.setSentFrom("");
		message.setText("");
		message.setTimestamp(System.currentTimeMillis());
		message.getSentModel().setStatusListener(statusListener);
		message.outgoing = false;
		// setImageToUpload also marks the sent model as holding an image, which writeTo then
		// persists by path.
		message.getSentModel().setImageToUpload( image );
		message.getSentModel().setStatusSilently((byte) 6);
		return message;
	}
	
	public static MessageModel createTextMessage( final String text,  final String s, final Callback statusListener ) {
		final MessageModel message = new MessageModel();
		message.createSentModel();
		message.setAttachments(new ObjectList());
		message.setGeneratedFromUser(true);
		message.setMessageId("");
		message.setOutgoing(false);
		message.setSender( SessionManager.getInstance().session.userLoggedInfo.copyToBase() );
		message.setSentFrom("");
		message.setText(text);
		// The payload lives in memory only, as MessageModel does not serialise it.
		message.setPayload(s);
		message.setTimestamp(System.currentTimeMillis());
		message.getSentModel().setStatusListener(statusListener);
		message.outgoing = false;
		message.getSentModel().setStatusSilently((byte) 6);
		return message;
	}
	
	
	public SocketClient( final String host, final int port ){
		final String protocol = "socket://";
		url = new StringBuffer()
		.append(protocol)
		.append(host)
		.append(":")
		.append(port)
		.append(";bearer_type=")
		.append(settings.getBearer())
		.append(";access_point=")
		.append(settings.getApn())
		.append(";username=")
		.append(settings.getUsername())
		.append(";password=")
		.append(settings.getPassword())
		.append(";timeout=")
		.append(settings.getTimeout())
		.toString();
		
		url = new StringBuffer()
		.append(protocol)
		.append(host)
		.append(":")
		.append(port)
		.toString();
	}
	
	public final void open(){
		try{
			socket = (SocketConnection)Connector.open(url, Connector.READ_WRITE);
			// A linger of 5 seconds lets close wait up to that long for unsent data.
			socket.setSocketOption(SocketConnection.LINGER, 5);
			input = socket.openInputStream();
			output = socket.openOutputStream();
		} catch (final IOException e ){
			// An IOException is rethrown as an MqttException carrying reason code 32103 and the
			// original cause, without a throws clause.
			throw sneakyThrow(new MqttException ( 32103, e));
		}
	}
	
	public final InputStream getInputStream(){
		return input;
	}
	public final OutputStream getOutputStream(){
		return output;
	}

	/**
	 * Must follow a successful open; the streams close before the socket, and the first failure
	 * stops the remaining closes and is rethrown.
	 */
	public final void close4() {
		try{
			input.close();
			output.close();
			socket.close();
		} catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
