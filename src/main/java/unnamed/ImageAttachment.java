/*
 * Holds raw image bytes and a name for a cached record, and turns the bytes into an LCDUI Image on
 * demand. readFrom and writeTo persist the bytes as a length-prefixed block followed by the name,
 * so both must keep that order; getStore supplies where the record lives.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageAttachment
extends CacheableRecord
{

	/**
	 * Null and a zero-length array both count as no image for hasImageData and decodeImage.
	 */
	private byte[] imageBytes;
	private String name;
	
	public ImageAttachment(final String messageId){
		super(messageId);
	}
	
	public final boolean hasImageData(){
		return ( (imageBytes != null) && (imageBytes.length > 0)  );
	}
	
	public final void setImageBytes(final byte[] imageBytes){
		this.imageBytes = imageBytes;
	}
	
	public final void setName(final String fullName){
		this.name = fullName;
	}
	public final String getName(){
		return this.name;
	}
	
	@Override
	public final DirNode getStore(){
		Launcher2.getInstance();
		return Launcher2.getPrivateFile("img");
	}

	@Override
	public final void readFrom(final DataInputStream in, final String recordId )
		throws IOException
	{
		// Reads back what writeTo wrote; a null array was stored with length 0, so it comes back
		// as an empty array, which hasImageData still reports as no image.
		final int length = in.readInt();
		imageBytes = new byte[length];
		for (int i = 0; i < length; ++i){
			imageBytes[i] = in.readByte();
		}
		name = BaseRecord.readString(in);
	}

	@Override
	public final void writeTo(final DataOutputStream out, final String recordId){
		try{
			if(imageBytes == null){
				out.writeInt(0);
				BaseRecord.writeString(name, out);
				return;
			}
			out.writeInt(imageBytes.length);
			for (int i = 0; i < imageBytes.length; ++i){
				out.writeByte(imageBytes[i]);
			}
			BaseRecord.writeString(name, out);
		} 
		catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}	
	
	public final Image decodeImage(){
		if ((imageBytes == null) || (imageBytes.length == 0)){
			return null;
		}
		final ByteArrayInputStream in = new ByteArrayInputStream(imageBytes);
		Image result = null;
		try{
			// Any Exception or Error from decoding, such as bytes that are not a valid image, is
			// swallowed and leaves null; the stream is closed either way in finally.
			result = Image.createImage(in);
		}
		catch (final Exception e){
		}
		catch (final Error e){
		}
		finally{
			try { in.close(); } 
			catch (final IOException e) {}
		}
		return result;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// T is erased at runtime, so the cast is not checked and the original throwable propagates
		// unchanged; the RuntimeException return type only lets callers write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}
	
}
