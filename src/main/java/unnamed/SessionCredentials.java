/*
 * Holds the login session data, session key, user id, secret, access token and machine id, and
 * persists it as one record in that order through readFrom and writeTo.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SessionCredentials 
extends BaseRecord
{
	
	private String sessionKey, secret, accessToken, machineId;
	/**
	 * Zero means no user, and isValid treats it as not logged in.
	 */
	private long uid;

	public final void readFrom( final DataInputStream in, final String recordId )
		throws IOException
	{
		// Order must stay the same as in writeTo, with the uid as a long between the session key
		// and the secret.
		sessionKey = BaseRecord.readString(in);
		uid = in.readLong();
		secret = BaseRecord.readString(in);
		accessToken = BaseRecord.readString(in);
		machineId = BaseRecord.readString(in);
	}

	public final void writeTo(final DataOutputStream out, final String recordId){
		try{
			BaseRecord.writeString(sessionKey, out);
			out.writeLong(uid);
			BaseRecord.writeString(secret, out);
			BaseRecord.writeString(accessToken, out);
			BaseRecord.writeString(machineId, out);
		} 
		catch (final Throwable e){
			throw sneakyThrow(e);
		}
	}

	/**
	 * Both a non-empty access token and a non-zero uid are required; session key, secret and
	 * machine id are not checked.
	 */
	public final boolean isValid(){
		return ( accessToken != null && accessToken.length() > 0 && uid != 0);
	}
	
	
	public final void setSessionKey(final String sessionKey){
		this.sessionKey = sessionKey;
	}

	public final long getUid(){
		return this.uid;
	}

	public final void setUid(final long uid){
		this.uid = uid;
	}

	public final void setSecret(final String secret){
		this.secret = secret;
	}

	public final String getAccessToken(){
		return this.accessToken;
	}

	public final void setAccessToken(final String accessToken){
		this.accessToken = accessToken;
	}

	public final String getMachineId(){
		return this.machineId;
	}

	public final void setMachineId(final String machineId){
		this.machineId = machineId;
	}
	
	public final String toString() {
		final StringBuffer b = new StringBuffer();
		// One field per line, each line ending with a newline.
		b.append("sessionKey: ").append(sessionKey).append("\n");
		b.append("uid: ").append(uid).append("\n");
		b.append("secret: ").append(secret).append("\n");
		b.append("accessToken: ").append(accessToken).append("\n");
		b.append("machineId: ").append(machineId).append("\n");
		return b.toString();
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
