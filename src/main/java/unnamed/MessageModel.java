/*
 * Represents one chat message with id, timestamp, sender, text, origin, flags, a list of
 * MediaObjectModel attachments and an optional MessageSentModel for an outgoing send. readFrom and
 * writeTo serialise these in one fixed order, nesting the sender, each attachment and the sent
 * model inline in the same stream. Helper queries look through the attachments for photos and
 * stickers, and indexOf2 compares two messages by timestamp.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class MessageModel
extends BaseRecord
implements Callback
{

	private String messageId;
	private String sentFrom;
	private long timestamp;
	private UserModel sender;
	/**
	 * payload is kept in memory only; neither readFrom nor writeTo touches it.
	 */
	private String text, payload;
	
	/**
	 * 0 - unknown, 1 - generated from user, 2 - local only
	 */
	private byte origin;
	/**
	 * Null for a message without send tracking; both createSentModel and readFrom build it with
	 * this message as its owner.
	 */
	private MessageSentModel sentModel;
	private boolean flagged;
	private ObjectList attachments;
	protected boolean outgoing;
	
	public MessageModel(){
	}
	
	public final boolean hasSentModel(){
		return this.sentModel != null;
	}
	
	public final void createSentModel(){
		this.sentModel = new MessageSentModel(this);
	}
	
	public final MessageSentModel getSentModel(){
		return this.sentModel;
	}
	
	/**
	 * Text counts only if something remains after trim, so "  " with no attachments gives false,
	 * while blank text with one attachment gives true.
	 */
	public final boolean hasContent(){
		final boolean textNotEmpty = (text != null) && (text.trim().length() > 0);
		if (!textNotEmpty){
			if ((attachments != null) && (attachments.size() > 0)){
				return true; 
			}
			return false;
		}
		return true;
	}
	
	
	public final void setFlagged(final boolean flagged){
		this.flagged = flagged;
	}
	public final boolean isFlagged(){
		return this.flagged;
	}
	
	public final void readFrom(final DataInputStream in, final String recordId) 
		throws IOException
	{
		messageId = BaseRecord.readString( in );
		timestamp = in.readLong();
		// A fresh UserModel is read inline from the same stream, so sender is non-null after a
		// successful read.
		sender = new UserModel();
		sender.readFrom(in, recordId);
		text = BaseRecord.readString(in);
		sentFrom = BaseRecord.readString(in);
		origin = in.readByte();
		this.outgoing = in.readBoolean();
		this.flagged = in.readBoolean();
		// A count of 0 still yields an empty list rather than null.
		int mediaCount = in.readInt();
		this.attachments = new ObjectList();
		for (int i = 0; i < mediaCount; i++){
			final MediaObjectModel m = new MediaObjectModel();
			m.readFrom(in, recordId);
			attachments.add(m);
		}
		// The boolean that writeTo puts before the sent model tells whether one follows.
		if ( in.readBoolean() ){
			this.sentModel = new MessageSentModel(this);
			this.sentModel.readFrom(in, recordId);
		}
	}
	
	public final void writeTo(final DataOutputStream out, final String recordId){
		try{
			BaseRecord.writeString(messageId, out);
			out.writeLong(timestamp);
			sender.writeTo(out, recordId);
			BaseRecord.writeString(text, out);
			BaseRecord.writeString(sentFrom, out);
			out.writeByte(origin);
			out.writeBoolean(this.outgoing);
			out.writeBoolean(this.flagged);
			// A null list is replaced by an empty one as a side effect of writing, so the stored
			// count is 0 and the field stays non-null afterwards.
			if(this.attachments == null){
				attachments = new ObjectList();
			}
			out.writeInt(attachments.size());
			for (int i = 0; i < attachments.size(); ++i){
				((MediaObjectModel)attachments.get(i)).writeTo(out, recordId);
			}
			if ( this.sentModel != null ){
				out.writeBoolean(true);
				sentModel.writeTo(out, recordId );
			} else {
				out.writeBoolean(false);
			}
		} 
		catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}
	
	public final boolean isFromCurrentUser(){
		try{
			// Any exception on the way, for example a null sender or no logged-in session, yields
			// false instead of propagating.
			return sender.getUserId() == SessionManager.getInstance().session.loggedUserLogin.getUid();
		} catch (final Exception e){
			return false;
		}
	}
	
	public final void setOutgoing(final boolean flag){
		this.outgoing = flag;
	}
	public final boolean isOutgoing(){
		return this.outgoing;
	}
	
	public final String getMessageId(){
		return this.messageId;
	}
	
	public final void setMessageId(final String messageId){
		this.messageId = messageId;
	}
	
	public final long getTimestamp(){
		return this.timestamp;
	}
	
	public final void setTimestamp(final long date){
		this.timestamp = date;
	}
	
	public final UserModel getSender(){
		return this.sender;
	}
	
	public final void setSender(final UserModel sender){
		this.sender = sender;
	}
	
	public final String getText(){
		return this.text;
	}
	
	public final void setText(final String text){
		this.text = text;
	}
	
	public final Object getPayloadText(){
		return this.payload;
	}
	
	public final void setPayload( final String s ){
		this.payload = s;
	}
	
	public final ObjectList getAttachments() {
		return this.attachments;
	}

	public final void setAttachments(final ObjectList attachments) {
		this.attachments = attachments;
	}
	
	@Override
	public final String toString(){
		return new StringBuffer().append("MessageModel ").append(super.toString())
		.append("[id=")
		.append(messageId)
		.append(",text=")
		.append(text)
		.append(",sender=")
		.append(sender.getFullName())
		.append(",sentFrom=")
		.append(sentFrom)
		.append(",isGenerateFromUser=")
		.append(origin)
		.append(" SENT MODEL ")
		.append(sentModel)
		.toString();
	}


	public final void setSentFrom(final String sentFrom){
		this.sentFrom = sentFrom;
	}
	
	public final String getSentFrom(){
		return this.sentFrom;
	}
	
	public final boolean isGeneratedFromUser(){
		return this.origin == 1;
	}
	
	/**
	 * Passing false stores 0, which also drops a local-only mark of 2.
	 */
	public final void setGeneratedFromUser(final boolean isGeneratedFromUser){
		origin = (byte)(isGeneratedFromUser ? 1 : 0);
	}
	
	/** returns true if message were not received from server and sent from UI only */ 
	public final boolean isLocalOnly(){
		return this.origin == 2;
	}
	
	/**
	 * This and setGeneratedFromUser write the same byte, so whichever runs last decides the
	 * origin.
	 */
	public final void markLocalOnly(){
		origin = 2;
	}

	/**
	 * Returns a new list holding the same MediaObjectModel objects whose isPhoto is true;
	 * attachments must be non-null here, unlike in the checks below.
	 */
	public final ObjectList getPhotoAttachments(){
		final ObjectList photoAttachments = new ObjectList();
		MediaObjectModel att = null;
		for (int i = 0; i < attachments.size(); i++){
			att = (MediaObjectModel) attachments.get(i);
			if ( att.isPhoto() ){
				photoAttachments.add(attachments.get(i));
			}
		}
		return photoAttachments;
	}
	
	/**
	 * True as soon as one attachment is a photo or a sticker; a null list counts as having none.
	 */
	public final boolean hasPhotoOrStickerAttachment(){
		if ( attachments == null ){
			return false;
		}
		for (int i = 0; i < attachments.size(); i++){
			MediaObjectModel att = (MediaObjectModel) attachments.get(i);
			if ( att.isPhoto() ){
				return true;
			}
			if ( att.isSticker() ){
				return true;
			}
		}
		return false;
	}
	
	public final boolean hasPhotoAttachment(){
		if ( attachments == null ){
			return false;
		}
		for (int i = 0; i < attachments.size(); i++){
			MediaObjectModel att = (MediaObjectModel) attachments.get(i);
			if ( att.isPhoto() ){
				return true;
			}
		}
		return false;
	}
	
	public final boolean hasStickerAttachment(){
		if ( attachments == null ){
			return false;
		}
		for (int i = 0; i < attachments.size(); i++){
			MediaObjectModel att = (MediaObjectModel) attachments.get(i);
			if ( att.isSticker() ){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final int indexOf2( final Object cm ){
		// Returns 1 when the argument is newer, -1 when older and 0 on equal timestamps, e.g. this
		// at 1000 and cm at 1500 give diff 500 and result 1; the sign is taken from the long
		// difference rather than an int cast of it.
		final long diff = ((MessageModel)cm).timestamp - timestamp;
		return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
