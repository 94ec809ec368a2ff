/*
 * Sends a message to a thread through a two-step Graph batch and copies the server's record of the
 * sent message back into the local MessageModel. getMode runs first: for an image it uploads the
 * photo in place and keeps the media id, otherwise it requires a sticker. addHeaders builds a send
 * step from either of these, plus a dependent FQL fetch of the new message. onResponse parses that
 * fetch with ThreadSyncRequest helpers.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

public final class SendMessageRequest extends BaseBatchRequest {

	/**
	 * Photo id from the upload in getMode; it stays null when the message carries a sticker
	 * instead.
	 */
	private String mediaId;

	/** Thread to send the message to */
	private Conversation thread;

	private MessageModel message;

	public SendMessageRequest(Conversation t, MessageModel m) {
		message = m;
		thread = t;
	}

	public final void onResponse(String r, BaseRecord record)
			throws ParseException {
		// The batch reply is an array of sub-responses whose body fields are JSON strings. The
		// first body holding data is taken as the FQL multi-query result, and queries stays empty
		// if none does.
		JsonArray parsedResponse = new JsonArray(r);
		JsonArray queries = new JsonArray();
		for (int i = 0; i < parsedResponse.size(); i++) {
			JsonObject responseItem = parsedResponse.getJsonObject(i);
			String json = responseItem.getString("body");
			JsonObject jsonObject = new JsonObject(json);
			if (jsonObject.has("data")) {
				queries = jsonObject.getJsonArray("data");
				break;
			}
		}

		JsonArray messagesArray = new JsonArray();
		JsonArray attachmentArray = new JsonArray();
		for (int i = 0; i < queries.size(); i++) {
			JsonObject queryObject = queries.getJsonObject(i);
			if ("messages"
					.equalsIgnoreCase(queryObject.getString("name"))) {
				messagesArray = queryObject.getJsonArray("fql_result_set");
			} else if ("message_attachments".equalsIgnoreCase(queryObject
					.getString("name"))) {
				attachmentArray = queryObject.getJsonArray("fql_result_set");
			}
		}

		// Only the first messages row is used, matching the query's LIMIT 1.
		MessageModel parsed = ThreadSyncRequest.parseMessage(messagesArray
				.getJsonObject(0), thread, false);
		message.setMessageId(parsed.getMessageId());
		message.setGeneratedFromUser(parsed.isGeneratedFromUser());
		message.setText(parsed.getText());
		message.setTimestamp(parsed.getTimestamp());
		message.setSentFrom(parsed.getSentFrom());
		// The message goes into the map only if at least one attachment has an attachment id.
		// Otherwise applyAttachmentSources receives an empty map.
		Hashtable messages = new Hashtable();
		for (int i = 0; i < parsed.getAttachments().size(); i++) {
			if (((MediaObjectModel) parsed.getAttachments().get(i))
					.getAttachmentId() != null) {
				messages.put(parsed.getMessageId(), parsed);
				break;
			}
		}

		ThreadSyncRequest.applyAttachmentSources(attachmentArray,
				messages);
		message.setAttachments(parsed.getAttachments());
	}

	public final void addHeaders(Hashtable table) {
		table.put("locale", Localizer.getCurrentBundle().name);
		table.put("access_token", SessionManager.getInstance()
				.getUserLogin());
		String sendNotification = "";
		String threadId = UrlCodec.formEncode(thread
				.getTitle());
		// An uploaded media id takes precedence over a sticker.
		if (mediaId != null && mediaId.length() > 0) {
			sendNotification = (new StringBuffer())
					.append(
							"{\"method\":\"POST\",\"body\":\"id=")
					.append(threadId).append("&media=")
					.append(mediaId)
					.append(
							"&fb_api_req_friendly_name=sendMessage\",\"name\":\"send\",\"omit_response_on_success\":false,\"relative_url\":\"\"}")
					.toString();
		} else if (message.getSentModel()
				.getStickerToUpload() != null
				&& message.getSentModel()
						.getStickerToUpload().length() > 0) {
			sendNotification = (new StringBuffer())
					.append(
							"{\"method\":\"POST\",\"body\":\"id=")
					.append(threadId)
					.append("&object_attachment=")
					.append(
							message.getSentModel()
									.getStickerToUpload())
					.append(
							"&fb_api_req_friendly_name=sendMessage\",\"name\":\"send\",\"omit_response_on_success\":false,\"relative_url\":\"\"}")
					.toString();
		}

		// The fetch step depends on send and reads the new message id through {result=send:$.id}.
		// Attachment sources are requested in only two sizes, cropped with COVER: the tertiary
		// icon square, and the full canvas size (for example 240 by 320 on a 240x320 canvas).
		String reponseNotification = (new StringBuffer())
				.append(
						"{\"method\":\"GET\",\"name\":\"fetch_sent\",\"depends_on\":\"send\",\"omit_response_on_success\":false,\"relative_url\":\"fql?format=json&q={\\\"message_attachments\\\":\\\"SELECT message_id, attachment_id, src, width, height FROM message_previewable_attachment_src WHERE message_id IN ( SELECT message_id FROM unified_message WHERE message_id='{result=send:$.id}' ORDER BY timestamp DESC LIMIT 1) and ((width = ")
				.append(UiStyles.tertiaryIconWidth)
				.append(" and height = ")
				.append(UiStyles.tertiaryIconWidth)
				.append(") or (width = ")
				.append(
						BaseMidlet.displayCanvas
								.getWidth())
				.append(" and height = ")
				.append(
						BaseMidlet.displayCanvas
								.getHeight())
				.append(
						")) AND resize_mode = 'COVER'\\\",\\\"messages\\\":\\\"SELECT thread_id, message_id, is_user_generated , attachment_map, body, sender, unread, timestamp, share_map, tags FROM unified_message WHERE message_id='{result=send:$.id}' ORDER BY timestamp DESC LIMIT 1\\\"}&fb_api_req_friendly_name=fetchMoreMessages\"}")
				.toString();
		table
				.put(
						"batch",
						(new StringBuffer())
								.append("[")
								.append(sendNotification)
								.append(",")
								.append(reponseNotification)
								.append("]")
								.toString());
	}

	public final String getUrl() {
		return BoundsUtil.getGraphUrl();
	}

	public final byte getMethod() {
		return 3;
	}

	public final byte getMode() {
		try {
			if (message.getSentModel().getImageToUpload() != null) {
				UploadPhotoRequest upload = new UploadPhotoRequest(message
						.getSentModel().getImageToUpload());
				// Calling getMode on the upload performs it in place, after which photoId holds
				// the server id. A missing or empty id becomes an IOException.
				upload.getMode();
				message.getSentModel().releaseImage();
				mediaId = upload.photoId;
				if (mediaId == null || mediaId.length() == 0) {
					throw new IOException();
				}
			} else if (!message.getSentModel().hasStickerToUpload()) {
				throw new IOException();
			}

			return super.getMode();
		} catch (Throwable t) {
			// Checked exceptions from the upload are rethrown unchanged despite the method's
			// unchecked signature.
			throw rethrow(t);
		}
	}

	/** Rethrows any throwable, checked or not, without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
