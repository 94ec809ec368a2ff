package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Sends a message to people who may have no conversation with the user yet
 * ("New message" and "Forward"): text, a photo with text, a sticker, or
 * forwarded photos. The server creates the conversation (or finds the
 * existing one) and the request fills the given Conversation with its id.
 * <p>
 * {@link #start()} first uploads the photos (UploadPhotoRequest, unpublished {@code me/photos}).
 * {@link #execute()} then posts a Graph batch to {@code BoundsUtil.getGraphUrl()}, parameter
 * {@code batch} =
 * <pre>
 * [{"method":"POST","body":"to=[{"type":"id","id":"&lt;uid&gt;"},...]&amp;message=&lt;text&gt;
 *     [&amp;media=&lt;photo id&gt; | &amp;object_attachment=&lt;sticker id&gt;]&amp;fb_api_req_friendly_name=sendMessage",
 *   "name":"send","omit_response_on_success":false,"relative_url":"me/threads"},
 *  {"method":"GET","name":"fetch_sent","depends_on":"send","omit_response_on_success":false,
 *   "relative_url":"fql?format=json&amp;q={"messages":"SELECT thread_id, message_id, timestamp
 *     FROM unified_message WHERE message_id='{result=send:$.id}'"}"}]
 * </pre>
 * plus {@code locale} and {@code access_token}, and reads {@code thread_id} and {@code timestamp} from the
 * {@code messages} result set of the answer. Each further forwarded photo is posted to the new thread as
 * SendMessageRequest does ({@code "body":"id=<thread id>&media=<photo id>..."}, {@code "relative_url":""}).
 */
public final class Transaction extends BaseBatchRequest {

	private String text;

	private RegularFile photo;

	private String stickerId;

	/** Addresses of the photos to forward */
	private ObjectList imageUrls;

	/** UserModel of each recipient */
	private ObjectList recipients;

	/** Ids of the uploaded photos, set by start() */
	private ObjectList mediaIds;

	/** The photo the current batch sends, or null */
	private String currentMedia;

	/** Id of the conversation, once the first message has been sent */
	private String threadId;

	private Conversation conversation;

	/** Text message */
	public Transaction(String t, ObjectList r) {
		text = t;
		recipients = r;
	}

	/** Photo with an optional text */
	public Transaction(RegularFile p, String t, ObjectList r) {
		photo = p;
		text = t;
		recipients = r;
	}

	/** Sticker */
	public Transaction(ObjectList r, String s) {
		recipients = r;
		stickerId = s;
	}

	/** Forwarded photos, with the text of the forwarded message */
	public Transaction(ObjectList urls, String t, ObjectList r) {
		imageUrls = urls;
		text = t;
		recipients = r;
	}

	/** Uploads the photos to send. */
	public final void start() {
		try {
			mediaIds = new ObjectList();
			if (photo != null) {
				upload(new UploadPhotoRequest(photo));
			} else if (imageUrls != null) {
				for (int i = 0; i < imageUrls.size(); i++) {
					upload(new UploadPhotoRequest((String) imageUrls.get(i)));
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private void upload(UploadPhotoRequest upload) throws IOException {
		upload.getMode();
		if (upload.photoId == null || upload.photoId.length() == 0) {
			throw new IOException();
		}
		mediaIds.add(upload.photoId);
	}

	/** The record the answer is written into. */
	public final void setConversation(Conversation c) {
		conversation = c;
	}

	/**
	 * Sends the message, then each further photo to the new conversation, and
	 * returns the filled Conversation.
	 */
	public final Object execute() {
		int index = 0;
		do {
			currentMedia = (mediaIds != null && index < mediaIds.size()) ? (String) mediaIds.get(index) : null;
			run(conversation);
			index++;
		} while (mediaIds != null && index < mediaIds.size());
		return conversation;
	}

	public HttpErrorException checkError(String serverResponse) {
		try {
			JsonArray batchResults = new JsonArray(serverResponse);
			if (batchResults.size() <= 0) {
				return null;
			}
			JsonObject result = batchResults.getJsonObject(0);
			String body = result == null ? null : result.getString("body");
			if (body == null || body.length() <= 0) {
				return null;
			}
			ApiError error = ApiError.parse(body);
			if (error == null || !error.isError()) {
				return null;
			}
			return error;
		} catch (ParseException e) {
			return super.checkError(serverResponse);
		}
	}

	public final void onResponse(String r, BaseRecord record)
			throws ParseException {
		JsonArray parsedResponse = new JsonArray(r);
		JsonArray queries = null;
		for (int i = 0; i < parsedResponse.size(); i++) {
			JsonObject responseItem = parsedResponse.getJsonObject(i);
			String json = responseItem == null ? null : responseItem.getString("body");
			if (json == null || json.length() == 0) {
				continue;
			}
			JsonObject jsonObject = new JsonObject(json);
			if (jsonObject.has("data")) {
				queries = jsonObject.getJsonArray("data");
				break;
			}
		}
		if (queries == null) {
			return;
		}
		for (int i = 0; i < queries.size(); i++) {
			JsonObject queryObject = queries.getJsonObject(i);
			if (!"messages".equalsIgnoreCase(queryObject.getString("name"))) {
				continue;
			}
			JsonArray rows = queryObject.getJsonArray("fql_result_set");
			if (rows == null || rows.size() == 0) {
				continue;
			}
			JsonObject row = rows.getJsonObject(0);
			String tid = row.getString("thread_id");
			if (tid != null && tid.length() > 0) {
				threadId = tid;
			}
			Conversation c = (Conversation) record;
			if (c != null) {
				c.setTitle(threadId);
				String time = row.getString("timestamp");
				if (time != null && time.length() > 0) {
					c.setTimestamp(Long.parseLong(time));
				}
				if (c.getMembers() == null || c.getMembers().size() == 0) {
					c.setMembers(recipients);
				}
			}
		}
	}

	public final void addHeaders(Hashtable table) {
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
		StringBuffer body = new StringBuffer();
		String relativeUrl;
		if (threadId == null) {
			body.append("to=[");
			for (int i = 0; i < recipients.size(); i++) {
				if (i > 0) {
					body.append(',');
				}
				body.append("{\\\"type\\\":\\\"id\\\",\\\"id\\\":\\\"")
						.append(((UserModel) recipients.get(i)).getUserId())
						.append("\\\"}");
			}
			body.append(']');
			if (text != null && text.length() > 0) {
				body.append("&message=").append(UrlCodec.formEncode(text));
			}
			relativeUrl = "me/threads";
		} else {
			body.append("id=").append(UrlCodec.formEncode(threadId));
			relativeUrl = "";
		}
		if (currentMedia != null) {
			body.append("&media=").append(currentMedia);
		} else if (stickerId != null && stickerId.length() > 0) {
			body.append("&object_attachment=").append(stickerId);
		}
		body.append("&fb_api_req_friendly_name=sendMessage");
		String send = (new StringBuffer())
				.append("{\"method\":\"POST\",\"body\":\"").append(body.toString())
				.append("\",\"name\":\"send\",\"omit_response_on_success\":false,\"relative_url\":\"")
				.append(relativeUrl).append("\"}").toString();
		String fetch = "{\"method\":\"GET\",\"name\":\"fetch_sent\",\"depends_on\":\"send\",\"omit_response_on_success\":false,\"relative_url\":\"fql?format=json&q={\\\"messages\\\":\\\"SELECT thread_id, message_id, timestamp FROM unified_message WHERE message_id='{result=send:$.id}'\\\"}&fb_api_req_friendly_name=fetchSentMessage\"}";
		table.put("batch", (new StringBuffer()).append("[").append(send)
				.append(",").append(fetch).append("]").toString());
	}

	public final String getUrl() {
		return BoundsUtil.getGraphUrl();
	}

	public final byte getMethod() {
		return 3;
	}

	/** Rethrows any throwable, checked or not, without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
