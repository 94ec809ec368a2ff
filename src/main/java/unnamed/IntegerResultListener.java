package unnamed;

/**
 * Casts the result to Integer and dispatches a ScheduleAction carrying it through the conversation
 * screen's app, with no follow-up callback.
 */
final class IntegerResultListener implements Callback {

    private final ConversationScreen owner;

    IntegerResultListener(ConversationScreen owner) {
        this.owner = owner;
    }

    public void onResult(Object result) {
        iv h = ConversationScreen.getApp(this.owner);
        Integer st = (Integer) result;
        h.dispatch(null, new ScheduleAction(h, st), null, null, null, null, null, false, (byte) 0, (byte) 2);
    }
}
