package unnamed;

/** One affiliation of a notification channel: the affiliated jid and the affiliation type. */
public final class SlotKey {
    private final Jid jid;
    private final short affiliationType;

    public SlotKey(Jid jid, short affiliationType) {
        this.jid = jid;
        this.affiliationType = affiliationType;
    }
}
