/*
 * Finds the entry of the application descriptor that matches a running MIDlet by reading the
 * numbered MIDlet-n properties. parse splits one property value into its comma-separated fields,
 * and find walks the indexes from 1, filling in index, name, vendor and the badge setting for the
 * entry whose class name equals the MIDlet's class.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class MidletDescriptor {

	private String vendor,
		entryName,
		className;
	private String title;
	private boolean badgeUpdateEnabled = true;
	private int midletIndex;
	
	
	private MidletDescriptor(){
	}
	
	public final String getVendor(){
		return this.vendor;
	}
	
	public final int getMidletIndex(){
		return this.midletIndex;
	}
	
	public final String getEntryName(){
		return this.entryName;
	}
	
	public final String getClassName(){
		return this.className;
	}
	
	public final String getTitle(){
		return this.title;
	}

	public final boolean isBadgeUpdateEnabled(){
		return badgeUpdateEnabled;
	}
	
	public static MidletDescriptor parse( final String midletString ){
		final String[] params = ListNode.split(midletString, ',');
		// Needs at least three comma-separated fields, e.g. "Chat, /i.png, unnamed.Main" gives
		// entry name "Chat" and class name "unnamed.Main"; fewer fields give null.
		if ( params != null && params.length > 2){
			final MidletDescriptor result = new MidletDescriptor();
			result.entryName = params[0].trim();
			// the second field (icon) is not kept
			params[1].trim();
			result.className = params[2].trim();
			return result;
		}
		return null;
	}
	
	
	
	
	public final static MidletDescriptor find( final MIDlet midlet ){
		MidletDescriptor result = null;
		String midletClass = midlet.getClass().getName();
		// The loop ends at the first index that does not parse, so a gap in the numbering hides
		// every later entry.
		for (int index = 1;; index++){
			final String midletString = readProperty(midlet, "MIDlet-" + index);
			final MidletDescriptor descriptor = parse(midletString);
			if ( descriptor == null ){
				break;
			}
			if ( midlet.getClass().getName().equals( descriptor.className ) ){
				descriptor.midletIndex = index;
				descriptor.title = readProperty( midlet, "MIDlet-Name");
				descriptor.vendor = readProperty( midlet, "MIDlet-Vendor");
				
				final String locale = System.getProperty("microedition.locale");
				readProperty( midlet, "Nokia-MIDlet-Name-" + locale );
				readProperty( midlet, "Nokia-MIDlet-" + index + "-" + locale );
				// Badge updates stay enabled unless this property equals false.
				final String s = readProperty(midlet, "Nokia-MIDlet-nna-badge-update");
				if ( s != null && ListCursor.equalsNullable("false", s) ){
					descriptor.badgeUpdateEnabled = false;
				}
				
			}
			// If several entries name this class, the last one found is returned.
			if (midletClass.equals(descriptor.className)){
				result = descriptor;
			}
		}
		return result;
	}
	
	
	
	
	private static String readProperty(final MIDlet midlet, final String key){
		final String result = midlet.getAppProperty(key);
		// Blank values come back as null, so callers test only for null.
		if (DeviceInfo.isBlank(result)){
			return null;
		}
		return result;
	}
	
}
