/*
 * Tracks the sending of one message: its status byte, the sticker id or image file waiting to
 * upload, a cached preview image and a retry count. setStatus tells an optional Callback about
 * each change, passing the owning message; status 0 also releases the image and sticker and
 * detaches listener and message, while setStatusSilently changes the status without any of that.
 * readFrom and writeTo persist status, image path and kind, sticker and retry count.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MessageSentModel
extends BaseRecord
{
	
	private Callback statusListener;
	private MessageModel message;
	private byte currentStatus; 
	private String stickerToUpload;
	private RegularFile imageToUpload;
	private Image imageToUploadPreview;
	private boolean imageUploaded;
	/**
	 * Starts at 1 and is only raised by incrementTentatives; readFrom replaces it with the stored
	 * value.
	 */
	private int tentatives = 1;
	
	
	public MessageSentModel(final MessageModel message){
		this.message = message;
	}
	
	public final int getTentatives(){
		return tentatives;
	}
	
	public final void incrementTentatives(){
		tentatives++;
	}
	
	public final void setImageToUpload(final RegularFile image){
		imageToUpload = image;
		// releaseImage does not reset this flag; setStatus(0) resets it only while an image is
		// still held.
		this.imageUploaded = true;
	}
	
	public final void releaseImage(){
		if(imageToUpload != null){
			imageToUpload.setWritable(true);
			// IconProvider files are closed but not deleted; any other file is deleted first, and
			// failures of deletion and close are ignored so the field is cleared in every case.
			if(!(imageToUpload instanceof IconProvider)){
				try{
					imageToUpload.delete2();
				} catch (final Exception e){
				}
			}
			try{
				imageToUpload.closeConnection();
			} catch (final Exception e){
			}
			imageToUpload = null;
		}		
	}
	
	public final RegularFile getImageToUpload(){
		return imageToUpload;
	}
	
	public final String getStickerToUpload(){
		return this.stickerToUpload;
	}
	
	public final void setStickerToUpload( final String stickerId ){
		this.stickerToUpload = stickerId;
	}
	
	public final Image getImageToUploadPreview(){
		// Built once and cached; no image, a file that is not an ImageFile, or any Exception or
		// Error while scaling leaves it null, and the fallback sprite is used instead.
		if (this.imageToUploadPreview == null){
			try{
					if(this.imageToUpload == null){
						this.imageToUploadPreview = SpriteFactory.getImage((short) 2);
					} else {
						this.imageToUploadPreview = 
							((ImageFile) imageToUpload).scaledImage(
								UiStyles.tertiaryIconWidth, 
								UiStyles.tertiaryIconWidth);
					}
			} 
			catch (final Exception e ){
			}
			catch (final Error e){
			}
			if(this.imageToUploadPreview == null){
				this.imageToUploadPreview = SpriteFactory.getImage((short) 2);
			}
		}
		return this.imageToUploadPreview;
	}
	
	public final boolean isImageUploaded(){
		return this.imageUploaded;
	}
	
	public final boolean hasStickerToUpload(){
		return ((this.stickerToUpload != null) && (this.stickerToUpload.length() > 0));
	}
	
	public final void setStatus( final byte status ){
		// Repeating the current status does nothing, so the listener hears each change once.
		if ( status == this.currentStatus ){
			return;
		}
		this.currentStatus = status;
		// Status 0 ends the send: the image and sticker are released and, after the listener has
		// been told, both it and the message reference are dropped, so later status changes notify
		// nobody.
		if ( currentStatus == 0 ){
			try{
				if(this.imageToUpload != null){
					imageToUpload.setWritable(true);
					if(!(imageToUpload instanceof IconProvider)){
						imageToUpload.delete2();
					}
					try{
						imageToUpload.closeConnection();
					} catch (final Exception e){}
					imageToUpload = null;
					imageUploaded = false;
					imageToUploadPreview = null;
				}
				stickerToUpload = null;
			} 
			catch (final SecurityException e){
			}
			catch (final IOException e) {
			}
			// Still runs when delete2 threw, because those exceptions are caught above and skip
			// only the rest of the try block.
			imageToUploadPreview = null;
			if ( statusListener != null ){
				statusListener.onResult(message);
				statusListener = null;
				message = null;
			}
		} else if ( statusListener != null ){
			statusListener.onResult(message);
		}
	}

	public final byte getStatus(){
		return this.currentStatus;
	}
	
	public final void setStatusSilently( final byte status ){
		this.currentStatus = status;
	}
	
	public final void setStatusListener(final Callback statusListener){
		this.statusListener = statusListener;
	}

	@Override
	public final void readFrom( final DataInputStream in, final String recordId ) 
		throws IOException 
	{
		currentStatus = in.readByte();
		final String filePath = BaseRecord.readString(in);
		// An empty or missing path means no image, and in that case writeTo wrote no kind flag, so
		// skipping the read keeps the stream aligned.
		if (filePath != null && filePath.length() > 0){
			final boolean isIcon = in.readBoolean();
			if (isIcon){
				imageToUpload = new IconProvider(filePath);
			} else {
				imageToUpload = new ImageFile( filePath, true );
			}
			imageUploaded = true;
		}
		stickerToUpload = BaseRecord.readString(in);
		tentatives = in.readInt();
	}

	@Override
	public final void writeTo(final DataOutputStream out, final String recordId){
		try{
			out.writeByte(currentStatus);
			if(this.imageToUpload != null){
				// The kind flag follows the path only when a path is written; readFrom relies on
				// this to decide whether to read it.
				BaseRecord.writeString(imageToUpload.getPath(), out);
				if (imageToUpload instanceof IconProvider){
					out.writeBoolean(true);
				} else {
					out.writeBoolean(false);
				}
			} else {
				BaseRecord.writeString("", out);
			}
			BaseRecord.writeString(stickerToUpload, out);
			out.writeInt(tentatives);
		} 
		catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}

	@Override
	public final String toString(){
		return new StringBuffer()
		.append("MessageSentModel [imageToUpload=")
		.append(imageToUpload)
		.append(", stickerToUpload=")
		.append(stickerToUpload)
		.append(", imageToUploadPreview=")
		.append(imageToUploadPreview)
		.append(", tentatives=")
		.append(tentatives)
		.append(", currentStatus=")
		.append(currentStatus)
		.append(", statusChanged=")
		.append(statusListener)
		.append(" wasImageToUplaod=")
		.append(this.imageUploaded)
		.append("]")
		.toString();
	};

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
