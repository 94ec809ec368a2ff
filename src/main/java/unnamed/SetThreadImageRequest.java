/*
 * Uploads an image file as a thread's picture by sending a one-entry Graph batch as multipart form
 * data, with the file attached to the messaging.setthreadimage sub-request. addHeaders adds no
 * parameters and sets state to 5, and the body comes from writeBody instead. The response is
 * ignored.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class SetThreadImageRequest extends BaseBatchRequest {

	private String threadId;
	private RegularFile image;

	public SetThreadImageRequest(String id, RegularFile img) {
		threadId = id;
		image = img;
	}

	public final void onResponse(String response, BaseRecord record) {

	}

	public final void addHeaders(Hashtable table) {
		state = 5;
	}

	protected final void writeBody(HttpConnection connection, OutputStream output)
			throws IOException {
		// The thread id is form-encoded because it goes inside the sub-request's body string. The
		// attached_files key "image" matches the multipart part name passed below.
		String encodedThreadId = UrlCodec.formEncode(threadId);
		String subRequest = (new StringBuffer())
				.append(
						"{\"method\":\"POST\",\"body\":\"format=json&tid=")
				.append(encodedThreadId)
				.append(
						"&locale=en_US&client_country_code=US&fb_api_req_friendly_name=setThreadImage\",\"name\":\"setThreadImage\",\"attached_files\":{\"image\":{}},\"omit_response_on_success\":false,\"relative_url\":\"method/messaging.setthreadimage\"}")
				.toString();
		String batch = (new StringBuffer()).append("[").append(subRequest)
				.append("]").toString();
		String queries[] = { "access_token", "locale", "batch" };
		String values[] = { SessionManager.getInstance().getUserLogin(),
				Localizer.getCurrentBundle().name, batch };
		MultipartUtil.writeFileUpload(image, queries, values, "test.jpg", "image",
				"image/jpeg", output);
	}

	public final String getUrl() {
		return BoundsUtil.getGraphUrl();
	}

	public final byte getMethod() {
		return 3;
	}
}
