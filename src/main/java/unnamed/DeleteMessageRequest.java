package unnamed;

import java.util.Hashtable;

/**
 * Deletes one message of a conversation.
 * <p>
 * Endpoint: GET {@code BoundsUtil.getGraphUrl() + <message id>} with {@code method=DELETE} (the Graph
 * method override EditMessageRequest uses with POST), {@code locale}, {@code access_token}.
 * The answer ({@code true}) is not read.
 */
public final class DeleteMessageRequest extends BaseBatchRequest {

	private MessageModel message;

	public DeleteMessageRequest(MessageModel m) {
		message = m;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		table.put("method", "DELETE");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append(UrlCodec.urlEncode(message.getMessageId())).toString();
	}

	public final byte getMethod() {
		return 2;
	}
}
