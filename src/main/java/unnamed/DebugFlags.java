/*
 * Reads two boolean flags once, when the class is first loaded, through BoundsUtil.getFlag.
 */
package unnamed;

public final class DebugFlags {

    public static final boolean showDebugErrors = BoundsUtil.getFlag("FB_show_debug_error_messages");

    public static final boolean disableProfilePic = BoundsUtil.getFlag("Messenger-disable-profilepic");
}
