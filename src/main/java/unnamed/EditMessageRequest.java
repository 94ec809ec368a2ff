/*
 * Posts a message's text to the Graph node named after the thread, then stores the returned id as
 * the message id.
 */
package unnamed;

import java.util.Hashtable;

public final class EditMessageRequest extends BaseBatchRequest {

	/** Thread to send the message to */
	private Conversation thread;

	/** MessageModel to send */
	private MessageModel message;

	public EditMessageRequest(Conversation t, MessageModel m) {
		message = m;
		thread = t;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		JsonObject result = new JsonObject(response);
		// The reply is parsed as a JSON object, and its id replaces the id held by the message.
		message.setMessageId(result.getString("id"));
	}

	public final void addHeaders(Hashtable table) {
		table.put("message", message.getText());
		table.put("method", "POST");
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
	}

	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append(getThreadId()).toString();
	}

	/**
	 * The URL segment comes from the thread's display title, percent-encoded. If encoding throws,
	 * the plain title from getTitle is used unencoded instead.
	 */
	private String getThreadId() {
		try {
			String threadId = UrlCodec
					.encodeSegment(thread.getDisplayTitle(true));
			return threadId;
		} catch (Exception e) {
			return thread.getTitle();
		}
	}

	public final byte getMethod() {
		return 2;
	}
}
