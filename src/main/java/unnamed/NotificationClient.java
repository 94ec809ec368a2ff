package unnamed;

import java.util.Date;

import javax.microedition.midlet.MIDlet;

/**
 * Client of the notification service. Forwards service events as state
 * events to the listener and runs connection operations on worker threads.
 */
public final class NotificationClient implements Callback, Callback2 
{
    /** Connection to the notification service. */
    private SubscriptionClient connection = null;

    /** MIDlet involved in state change */
    private MIDlet midlet = null;

    /** State changed event listener */
    private Callback listener = null;

    /** Current state of connection */
    private int state = 0;

    private boolean paused = false;


 
    /**
     * Opens this NotificationClient. Method must be called before using any other methods.
     *
     * @param caller        MIDlet instance
     * @param serviceClass  Service class to be opened
     * @param version       Required version of the service
     * @param listener      The listener for state change events
     */
    public final void open(
            MIDlet caller,
            String serviceClass,
            String version,
            Callback listener)
    {
        try {
            if (connection == null) {
                try {
                    connection = ((SubscriptionClient)BoundsUtil.getService(serviceClass, version));
                    midlet = caller;
                    connection.addConnectionListener((Callback2)this);
                    connection.addPointToPointListener(this);
                    connection.addNidListener(this);
                }
                catch (MbException mb) {
                    throw new NotificationException(mapErrorCode(mb.getReason()), (byte)0);
                }
            }
            this.listener = listener;
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

 
    /**
     * Starts registration on a worker thread.
     */
    public final void refresh() 
    {
        checkOpen();
        dispatchAsync(1, new Boolean(false));
    }

    /**
     * Starts unregistration on a worker thread.
     */
    public final void startNow() 
    {
        checkOpen();
        paused = false;
        dispatchAsync(2, null);
    }
    
    
    /**
     * Requests a notification on a worker thread.
     *
     * @throws NotificationException if the client is not open or not running
     */
    public final void stopNow()
    {
        try {
            checkOpen();
            if (state != 2) {
                throw new NotificationException(3, (byte)0);
            }
            dispatchAsync(3, null);
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    
    /**
     * Sets the visibility on the notification service.
     *
     * @throws NotificationException if the client is not open or the change fails
     */
    public final void setVisible(boolean visible)
    {
        try {
            checkOpen();
            try {
                connection.setAudioAlert(visible);
            }
            catch (MbException mb) {
                throw new NotificationException(mapErrorCode(mb.getReason()), (byte)0);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    
    
    /**
     * Closes this NotificationClient.
     */
    public final void onCommit() 
    {
        try {
            if (connection != null) {
                connection.removeConnectionListener((Callback2)this);
                connection.removePointToPointListener(this);
                connection.removeNidListener(this);
                connection.reset();
                connection = null;
            }

            listener = null;
            midlet = null;
            state = 0;
        }
        catch (Exception exception) {
            
        }
    }

	/**
	 * Maps a native connection event to a state event.
	 */

    public final void onSizeChanged(final int newVisibility, final int duration) 
    {
        if (newVisibility == 1 && !paused) {
            return;
        }
        
        int currentState;
        switch (newVisibility) {
        case 0:
            currentState = 1;
            break;
        case 1:
            // fall through
        case 2:
            currentState = 2;
            break;
        default:
            currentState = 0;
            break;
        }

        boolean startGhost = false;
        int reason = (int)0;
        if (newVisibility == 2) {
            paused = true;
            startGhost = true;
        }
        else {
            if (newVisibility == 0) {
                startGhost = true;
            }
            else {
                if (newVisibility == -1) {
                    if (duration != 0) {
                        reason = 10 == duration ? 
                            16 : mapErrorCode(duration);
                    }
                    else {
                        reason = 0;
                    }

                }
            }
        }
        
        if (startGhost) {
            try {
                connection.requestStored();
            }
            catch (MbException mb) {
                // Swallow.
            }
        }
        applyEvent(new NotificationState(reason, currentState), listener);
    }

    public final void onUpdate()
    {
        applyEvent(new NotificationState(10, 0), listener);
    }

 
    /**
     * Passes a notification id to the listener.
     */
    public final void setName(final String listener)
    {
        try {
            dispatch(new NotificationInfoImpl(listener));
        } catch (Exception exception) {
            
        }
    }

    public final void onNidInvalidated()
    {
        applyEvent(new NotificationState(14, state), listener);
    }

    public final void attach(Callback result)
    {
        try {
            NotificationPayload payload = result.getModel();
            NotificationPayloadImpl impl = null;
            if (payload != null) {
                impl = new NotificationPayloadImpl(payload.data, payload.encoding, payload.type);
            }
            
            NotificationMessageImpl message = new NotificationMessageImpl(
                    result.getView().toString(),
                    impl, result.getTitle(),
                    new Date(result.getTimestamp()), result.getUrl());
            
            if (result instanceof ExtendedNotification) {
                message.setNotificationItemId(((ExtendedNotification)result).notificationItemId);
            }

            try {
                if (listener != null) {
                    listener.messageArrived(message);
                }
            } catch (Exception exception) {
                
            }
        }
        catch (Exception exception) {
            
        }
    }


    /**
     * Stores the state of the event and passes the event to the listener.
     */
    private void applyEvent (Callback dispatch, Callback listener)
    {
        if (dispatch != null) {
            try {
                state = dispatch.getState();
                if (listener != null) {
                    listener.removeChild(dispatch);
                }
            }
            catch (Exception exception) {
                
            }
        }
    }
    private void dispatch(Callback m)
    {
        if (listener != null) {
            try {
                listener.replaceChild(m);
            } catch (Exception exception) {
                
            }
        }
    }

    private void checkOpen()
    {
        try {
            if (connection == null) {
                throw new NotificationException(2, (byte)0);
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


	/**
	 * Converts service error codes into NotificationException reasons.
	 */
    private static final int mapErrorCode(final int reason) 
    {
        switch (reason) {
        case 13:
            return 8;
        case 3:
            return 18;
        case 19:
            return 15;
        case 21:
            return 10;
        case 2:
            // fall through
        case 11:
            return 7;
        case 10:
            return 6;
        case 15:
            return 11;
        case 17:
            return 4;
        case 18:
            return 17;
        default:
            return 1;
        }
    }

    
    /**
     * Generates a state event with the mapped reason and state 0.
     */
    private static NotificationState errorEvent (final int reason) 
    {
        return new NotificationState(mapErrorCode(reason), 0);
    }


	/**
	 * Runs an operation on a new thread through CommandTask.
     */
    private void dispatchAsync (int operation, Boolean param) 
    {
        CommandTask commandTask = new CommandTask(this, operation, param);
        new Thread(commandTask).start();
    }

    /**
     * Returns the client's MIDlet.
     */
    final static MIDlet getMidlet (NotificationClient notificationClient) 
    {
        return notificationClient.midlet;
    }

 
    /**
     * Registers the MIDlet on the service and reports the result.
     */
    final static void startConnection (NotificationClient client, MIDlet midlet, boolean runOnExpired)
    {
        NotificationState result = null;
        try {
            try {
                client.connection.register(midlet, runOnExpired);
            }
            catch (MbException mb) {
                switch (mb.getReason()) {
                case 13:
                    result = new NotificationState(8, 0);
                    break;
                case 14:
                    result = new NotificationState(9, 0);
                    break;
                default:
                    result = errorEvent(mb.getReason());
                    break;
                }
            }
            catch (Exception exc) {
                result = new NotificationState(11, 0);
            }
        }
        finally {
            client.applyEvent(result, client.listener);
        }
    }

	/**
	 * Unregisters from the service and reports the result.
	 */
    final static void resumeConnection (NotificationClient client)
    {
        NotificationState result = null;
        try {
            try {
                client.connection.unregister();
            }
            catch (MbException mb) {
                result = errorEvent(mb.getReason());
            }
            catch (Exception exc) {
                result = new NotificationState(1, 0);
            }
        }
        finally {
            client.applyEvent(result, client.listener);
        }
    }

 
    /**
     * Fetches a notification id from the service and passes it to the listener.
	 */
    final static void receiveNotification (NotificationClient client)
    {
        NotificationState result = null;
        try {
            Object id = null;
            try {
                if ((id = client.connection.getNid()) instanceof String) {
                    String listener = (String)id;
                    client.dispatch(new NotificationInfoImpl(listener));
                }
            }
            catch (MbException mb) {
                result = errorEvent(mb.getReason());
            }
            catch (Exception exc) {
                result = errorEvent(7);
            }
        }
        finally {
            client.applyEvent(result, client.listener);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        throw (T) t;
    }
}
