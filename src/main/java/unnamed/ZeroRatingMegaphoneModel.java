/*
 * Holds the text of one notice: a title, a message, and a link's label and URL, with a getter and
 * setter for each. readFrom and writeTo move all four strings through BaseRecord's string helpers
 * in the same order, ignoring the type argument. A change to one method must be matched in the
 * other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ZeroRatingMegaphoneModel extends BaseRecord {
    private String title;
    private String message;
    private String linkText;
    private String linkUrl;

    public final String toString() {
        return (new StringBuffer("ZeroRatingMegaphoneModel [title=")).append(this.title).append(", message=").append(this.message).append(", linkText=").append(this.linkText).append(", linkUrl=").append(this.linkUrl).append("]").toString();
    }

    public ZeroRatingMegaphoneModel() {
    }

    /**
     * True when the title or the message is non-empty. Link text and URL alone do not count, so a
     * notice holding only a link reports no content.
     */
    public final boolean hasContent() {
        return this.title != null && this.title.length() > 0 || this.message != null && this.message.length() > 0;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final String getLinkText() {
        return this.linkText;
    }

    public final void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public final void readFrom(DataInputStream stream, String type) throws IOException {
        this.title = BaseRecord.readString(stream);
        this.message = BaseRecord.readString(stream);
        this.linkText = BaseRecord.readString(stream);
        this.linkUrl = BaseRecord.readString(stream);
    }

    public final void writeTo(DataOutputStream stream, String type) {
        BaseRecord.writeString(this.title, stream);
        BaseRecord.writeString(this.message, stream);
        BaseRecord.writeString(this.linkText, stream);
        BaseRecord.writeString(this.linkUrl, stream);
    }

}
