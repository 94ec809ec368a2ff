package unnamed;

import java.util.Hashtable;

/**
 * Deletes a whole conversation.
 * <p>
 * Endpoint: GET {@code BoundsUtil.getGraphUrl() + <thread id>} with {@code method=DELETE},
 * {@code locale}, {@code access_token}. The answer ({@code true}) is not read.
 */
public final class DeleteThreadRequest extends BaseBatchRequest {

	private Conversation thread;

	public DeleteThreadRequest(Conversation t) {
		thread = t;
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
				.append(UrlCodec.urlEncode(thread.getTitle())).toString();
	}

	public final byte getMethod() {
		return 2;
	}
}
