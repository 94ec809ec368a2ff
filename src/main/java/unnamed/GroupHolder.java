/*
 * Keeps the one grouped Item of a group: a new current Item ungroups the previous one, and
 * setGrouped(false) does not call back here, so there is no recursion.
 */
package unnamed;

public final class GroupHolder {

    private Item current;

    final void setCurrent(Item item) {
        if (item != current) {
            if (null != current) {
                current.setGrouped(false);
            }

            current = item;
        }
    }
}
