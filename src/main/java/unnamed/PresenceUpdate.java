/*
 * Holds an active flag together with the list of user ids it applies to.
 */
package unnamed;

public final class PresenceUpdate {

    boolean active;

    ObjectList userIds;
}
