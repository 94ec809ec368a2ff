/*
 * Requests a conversation's group image for one hash and width bound and decodes the Base64 image
 * in the JSON reply. addHeaders sends the id as tid or mid with size, format, locale and token
 * parameters. onResponse fills image and redirectUri and, when an ImageAttachment is passed,
 * stores the decoded bytes or the redirect address on it and saves it asynchronously.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class GroupImageRequest extends BaseBatchRequest {
    public Image image;
    public String redirectUri;
    private int maxWidth;
    private String hash;
    private String mid;
    private String tid;

    /**
     * Only one of mid and tid is set, chosen by isMid, so addHeaders sends at most one of the two
     * ids.
     */
    public GroupImageRequest(final String thread, final String hash, final int maxWidth, final boolean isMid) {
        if (isMid) this.mid = thread; else
            this.tid = thread;
        this.hash = hash;
        this.maxWidth = maxWidth;
    }

    public final String getSuffix() {
        // Joins the id, hash and width; e.g. mid m1, hash ab and width 120 give groupimgm1ab120.
        return (new StringBuffer()).append("groupimg").append((this.mid != null) ? this.mid : this.tid).append(this.hash).append(this.maxWidth).toString();
    }

    public final void onResponse(final String input, final BaseRecord attachment) {
        try {
            JsonObject json = new JsonObject(input);
            String data = json.getString("data");
            this.redirectUri = json.getString("redirect_uri");
            if (data != null && data.length() > 0) {
                byte[] dataBytes = Base64.decode(data);
                ByteArrayInputStream stream = new ByteArrayInputStream(dataBytes);
                try {
                    // Bytes reach the attachment only after Image.createImage succeeds, so data
                    // that fails to decode is never saved.
                    this.image = Image.createImage(stream);
                    if (attachment != null) {
                        ImageAttachment gifAttachment = (ImageAttachment) attachment;
                        gifAttachment.setImageBytes(dataBytes);
                        gifAttachment.saveAsync();
                    }
                } catch (Exception ex) {
                    // undecodable image data is ignored
                } finally {
                    stream.close();
                }
            } else if (this.redirectUri != null && this.redirectUri.length() > 0 && attachment != null) {
                ImageAttachment gifAttachment = (ImageAttachment) attachment;
                gifAttachment.setName(this.redirectUri);
                gifAttachment.saveAsync();
            }
        } catch (Exception ex) {
            // malformed responses are ignored
        } catch (Error ex) {
            // malformed responses are ignored
        }
    }

    public final void addHeaders(final Hashtable parameters) {
        if (this.tid != null && this.tid.length() > 0) { parameters.put("tid", this.tid); }
        else if (this.mid != null && this.mid.length() > 0) { parameters.put("mid", this.mid); }
        parameters.put("hash", this.hash);
        parameters.put("max_width", (new StringBuffer()).append(this.maxWidth).toString());
        // The height bound is twice the width bound; e.g. 120 gives max_height 240.
        parameters.put("max_height", (new StringBuffer()).append(this.maxWidth << 1).toString());
        parameters.put("preview", "true");
        parameters.put("format", "json");
        parameters.put("locale", Localizer.getCurrentBundle().name);
        parameters.put("access_token", SessionManager.getInstance().getUserLogin());
    }

    public final String getUrl() {
        return (new StringBuffer()).append(BoundsUtil.getApiUrl()).append("messaging.getAttachment").toString();
    }

    public final byte getMethod() {
        return 2;
    }
}
