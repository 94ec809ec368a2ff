/*
 * Holds the URLs and kind flags of one media item (link, sticker or photo) and copies them to and
 * from a binary data stream. Each setter raises its kind flag alongside the URLs it stores. The
 * mid and high-resolution getters fall back to the base image URL. readFrom must consume values in
 * the exact order writeTo emits them: six strings through BaseRecord's helpers, then four
 * booleans.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MediaObjectModel
extends BaseRecord
{
	
	private String
		linkUrl,
		imageUrl,
		imageUrlMid,
		imageUrlHiRes,
		stickerId,
		attachmentId,
		mediaUrl;
	private boolean
		linked,
		sticker,
		photo,
		other;
	
	/** creates record to read */
	public MediaObjectModel()
	{
	}

	public final void setLink( final String url, final String imgUrl ){
		this.linked = true;
		this.linkUrl = url;
		this.imageUrl = imgUrl;
	}
	
	public final String getMediaUrl(){
		return this.mediaUrl;
	}
	
	public final String getAttachmentId(){
		return attachmentId;
	}
	
	public final boolean isSticker(){
		return this.sticker;
	}
	
	public final boolean isPhoto(){
		return photo;
	}
	
	public final String getStickerId(){
		return stickerId;
	}
	
	public final void setAttachmentId(final String attachmentId){
		this.attachmentId = attachmentId;
	}
	
	/**
	 * The sticker image goes into imageUrl, the same field that setPhoto and setLink use for their
	 * main image.
	 */
	public final void setSticker( final String url, final String stickerId){
		this.sticker = true;
		this.imageUrl = url;
		this.stickerId = stickerId;
	}

	public final void setImageUrlHiRes(final String imageUrlHiRes){
		this.imageUrlHiRes = imageUrlHiRes;
	}
	
	/**
	 * Unlike setPhoto, this writes only mediaUrl, so imageUrl and the getters that fall back to it
	 * are left unchanged.
	 */
	public final void setPhotoUrl( final String mediaUrl ){
		this.photo = true;
		this.mediaUrl = mediaUrl;
	}
	
	public final void setStickerUrl( final String mediaUrl ){
		this.sticker = true;
		this.mediaUrl = mediaUrl;
	}
	
	/**
	 * Null arguments leave the earlier value in place, so setPhoto(null, "m", null) keeps any
	 * existing imageUrl and hi-res URL and replaces only the mid URL.
	 */
	public final void setPhoto( final String mediumUrl, final String midOrHiUrl, final String hiUrl ){
		this.photo = true;
		if ( mediumUrl != null ){
			this.imageUrl = mediumUrl;
		}
		if ( midOrHiUrl != null ){
			this.imageUrlMid = midOrHiUrl;
		}
		if ( hiUrl != null ){
			this.imageUrlHiRes = hiUrl;
		}
	}
	
	/**
	 * Both null and an empty string count as absent, so with imageUrlMid "" and imageUrl "a" this
	 * returns "a".
	 */
	public final String getImageUrlMid(){
		if ((imageUrlMid != null) && (imageUrlMid.length() > 0)) {
			return imageUrlMid;
		}
		return imageUrl;
	}
	
	public final String getImageUrlHiRes(){
		if ((imageUrlHiRes != null) && (imageUrlHiRes.length() > 0)) {
			return imageUrlHiRes;
		}
		return imageUrl;
	}
	
	public final String getImageUrl() {
		return this.imageUrl;
	}

	@Override
	public final String toString(){
		return new StringBuffer()
			.append("MediaObjectModel [linkUrl=")
			.append(this.linkUrl)
			.append(", imageUrl=")
			.append(this.imageUrl)
			.append(", imageUrlMid=")
			.append(this.imageUrlMid)
			.append(", imageUrlHiRes=")
			.append(this.imageUrlHiRes)
			.append(", isLink=")
			.append(this.linked)
			.append(", isSticker=")
			.append(this.sticker)
			.append(", isPhoto=")
			.append(this.photo)
			.append(", isOther=")
			.append(this.other)
			.append(", sticker_id=")
			.append(this.stickerId)
			.append(", attachmentID=")
			.append(this.attachmentId)
			.append("]")
			.toString();
	}

	
	/**
	 * The order mirrors writeTo, including hi-res before mid; moving a read on either side shifts
	 * every later value onto the wrong field.
	 */
	public final void readFrom(final DataInputStream in, final String recordId ) 
	throws IOException
	{
		this.linkUrl = BaseRecord.readString(in);
		this.imageUrl = BaseRecord.readString(in);
		this.imageUrlHiRes = BaseRecord.readString(in);
		this.imageUrlMid = BaseRecord.readString(in);
		this.mediaUrl = BaseRecord.readString(in);
		this.stickerId = BaseRecord.readString(in);
		this.linked = in.readBoolean();
		this.sticker = in.readBoolean();
		this.photo = in.readBoolean();
		this.other = in.readBoolean();
	}
	
	/**
	 * Any failure, including a checked IOException from the stream, is rethrown unchanged through
	 * sneakyThrow, so callers can receive an IOException this method does not declare.
	 */
	public final void writeTo(final DataOutputStream out, final String recordId ){
		try{
			BaseRecord.writeString(this.linkUrl, out);
			BaseRecord.writeString(this.imageUrl, out);
			BaseRecord.writeString(this.imageUrlHiRes, out);
			BaseRecord.writeString(this.imageUrlMid, out);
			BaseRecord.writeString(this.mediaUrl, out);
			BaseRecord.writeString(this.stickerId, out);
			out.writeBoolean(this.linked);
			out.writeBoolean(this.sticker);
			out.writeBoolean(this.photo);
			out.writeBoolean(this.other);
		} 
		catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable propagates as is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
	
}
