/*
 * Creates an unpublished photo on the user's Graph photos edge and stores the returned id in
 * photoId. The photo comes either from a local file sent as multipart data or from a remote URL.
 * Which of photo and url is set depends on the constructor used.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class UploadPhotoRequest extends BaseBatchRequest {

	private RegularFile photo;
	public String photoId;
	private String url;

	public UploadPhotoRequest(RegularFile p) {
		photo = p;
	}

	public UploadPhotoRequest(String s) {
		url = s;
	}

	public final void onResponse(String response, BaseRecord record)
			throws ParseException {
		JsonObject root = new JsonObject(response);
		photoId = root.getString("id");
	}

	/**
	 * With a URL, the photo is posted as form parameters. For a file, state 5 is set and writeBody
	 * supplies the body instead.
	 */
	public final void addHeaders(Hashtable table) {
		if (url != null) {
			table.put("access_token", SessionManager.getInstance()
					.getUserLogin());
			table.put("url", url);
			table.put("published", "false");
		} else {
			state = 5;
		}
	}

	protected final void writeBody(HttpConnection connection, OutputStream output)
			throws IOException {
		String queries[] = { "access_token" };
		String values[] = { SessionManager.getInstance().getUserLogin() };
		MultipartUtil.writeFileUpload(photo, queries, values, "image.jpg", "source", "image/jpg",
				output);
	}

	/**
	 * The file variant sends no form parameters, so published=false and the token travel in the
	 * query string.
	 */
	public final String getUrl() {
		return (new StringBuffer()).append(BoundsUtil.getGraphUrl())
				.append(
						(url != null) ? "me/photos" : (new StringBuffer())
								.append("me/photos?published=false&access_token=")
								.append(
										SessionManager.getInstance()
												.getUserLogin())
								.toString()).toString();
	}

	public final byte getMethod() {
		return 3;
	}
}
