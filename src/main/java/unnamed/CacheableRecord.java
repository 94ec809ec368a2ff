/*
 * Abstract persistent record kept in the launcher's private "cache" directory, with its store
 * named after the app version.
 */
package unnamed;

public abstract class CacheableRecord
extends PersistentRecord
{

	public CacheableRecord(String msgId){
		super(msgId);
	}

	@Override
	public final String getStoreName(){
		return AppConfig.appVersion;
	}

	@Override
	public DirNode getStore() {
		Launcher2.getInstance();
		return Launcher2.getPrivateFile("cache");
	}
	
}
