/*
 * Runs one deferred NotificationClient operation picked by an action code: 1 starts a connection
 * with the owner's midlet and a Boolean flag, 2 resumes it, 3 receives a notification; other codes
 * do nothing, and any exception is caught and dropped.
 */
package unnamed;

final class CommandTask implements Runnable 
{
    private final int action;
    private final Object argument;
    private final NotificationClient owner;


    public CommandTask(NotificationClient client, int action, Object argument)
    {
        this.owner = client;
        this.action = action;
        this.argument = argument;
    }

    public final void run()
    {
        
        try {
            switch (action) {
                case 1: {
                    // Action 1 needs a Boolean argument; anything else throws ClassCastException,
                    // which the catch below discards.
                    boolean param = ((Boolean)argument).booleanValue();
                    NotificationClient.startConnection(owner, NotificationClient.getMidlet(owner), param);
                    break;
                }
                case 2: {
                    NotificationClient.resumeConnection(owner);
                    break;
                }
                case 3: {
                    NotificationClient.receiveNotification(owner);
                    break;
                }
            }
        }
        catch (Exception exception) {
            
        }
    }
}
