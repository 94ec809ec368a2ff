package unnamed;

/**
 * The focus listeners of a Handle (original obfuscated name yg). Handle walks them when its focus
 * changes but calls nothing on them, so the interface has no members.
 */
public interface FocusListener extends Listener {
}
