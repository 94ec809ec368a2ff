/*
 * Incoming message that also carries lists of removed and added participant ids.
 */
package unnamed;

public final class ParticipantChange extends IncomingMessage {

    ObjectList removedIds;

    ObjectList addedIds;
}
