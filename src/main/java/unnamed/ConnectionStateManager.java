/*
 * Tracks phone connectivity through one shared instance: WLAN state plus a network and SIM
 * snapshot held in two CommonMessage records. Callbacks from PhoneStatusClient update the pending
 * record. notifyListeners compares it with the current record and copies it over, telling
 * listeners only when something changed. The constructor seeds both records from the status client
 * and then registers itself for network, SIM and WLAN callbacks.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionStateManager implements Callback {
    /**
     * WLAN state at the last notification; notifyListeners compares it with sessionActive to
     * detect a change.
     */
    private boolean lastState;
    /**
     * Latest state from callbacks; currentState is the copy listeners were last notified about.
     */
    private CommonMessage pendingState;
    private CommonMessage currentState;
    private boolean sessionActive;
    /**
     * True when WLAN is active, otherwise whatever pendingState.isReady() reports; recomputed on
     * each notification.
     */
    private boolean enabled;
    private NodeList listeners;
    private PhoneStatusClient settingsStore;
    private static ConnectionStateManager instance;

    public static synchronized ConnectionStateManager getInstance() {
        if (ConnectionStateManager.instance == null) {
            ConnectionStateManager.instance = new ConnectionStateManager();
        }

        return ConnectionStateManager.instance;
    }

    protected ConnectionStateManager() {
        super();
        this.sessionActive = false;
        this.settingsStore = null;
        this.enabled = false;
        this.listeners = new NodeList();
        this.currentState = new CommonMessage();
        this.pendingState = new CommonMessage();
        try {
            // keeps the IOException handler below reachable
            if (false) {
                throw (IOException) null;
            }
            this.settingsStore = PhoneStatusClient.getInstance();
            if (this.settingsStore != null) {
                // Without a status client every flag stays false and both records keep their
                // defaults.
                this.sessionActive = this.settingsStore.getWifiStatus();
                String[] status = this.settingsStore.getNetworkStatus();
                // The network status array must hold at least two entries, primary first and
                // secondary second.
                String primary = status[0];
                String secondary = status[1];
                if (!ListCursor.equalsIgnoreCaseNullable("None", primary)) {
                    this.pendingState.confirmed = true;
                }

                if (!ListCursor.equalsIgnoreCaseNullable("None", secondary) && !DeviceInfo.isBlank(secondary)) {
                    this.pendingState.pending = true;
                }

                int slot = DeviceInfo.getActiveSimSlot();
                // Only slots 1 and 2 map to themselves; any other slot value, such as 0 or 3,
                // becomes state 0.
                byte state = slot == 1 ? ((byte) 1) : (slot == 2 ? ((byte) 2) : ((byte) 0));
                this.pendingState.state = state;
                this.enabled = this.sessionActive ? this.sessionActive : this.pendingState.isReady();
                // Because currentState starts as a copy of pendingState, a first callback that
                // reports the same values triggers no notification.
                this.currentState.copyFrom(this.pendingState);
                // lastState comes from DeviceInfo.isWlan() rather than sessionActive, so if the
                // two disagree the next notifyListeners call sees a change.
                this.lastState = DeviceInfo.isWlan();
                this.settingsStore.setNetworkStatusListener(this);
                this.settingsStore.setSimStatusListener(this);
                this.settingsStore.setWifiStatusListener(this);
            }
            return;
        }
        catch (IOException e) {
            return;
        }
    }

    public final synchronized void addListener(Callback listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public final synchronized void removeListener(Callback listener) {
        this.listeners.remove(listener);
    }

    /**
     * Rebuilds both flags from fresh network status strings. A primary other than "None" sets
     * confirmed, and a secondary that is neither "None" nor blank sets pending; anything else
     * clears the flag.
     */
    public final void putValue(String primary, String secondary) {
        if (!ListCursor.equalsIgnoreCaseNullable("None", primary)) {
            this.pendingState.confirmed = true;
        }
        else {
            this.pendingState.confirmed = false;
        }

        if (!ListCursor.equalsIgnoreCaseNullable("None", secondary) && !DeviceInfo.isBlank(secondary)) {
            this.pendingState.pending = true;
        }
        else {
            this.pendingState.pending = false;
        }

        CommonMessage current = this.currentState;
        boolean matches = false;
        // matches is true only when the SIM slot is unchanged and that slot's own flag is still
        // set, for example state 2 with pending true.
        if (current.state == this.pendingState.state) {
            if (current.state == 1) {
                matches = this.pendingState.confirmed;
            }
            else if (current.state == 2) {
                matches = this.pendingState.pending;
            }
        }

        if (!matches && !DeviceInfo.isInCall()) {
            boolean confirmed = this.pendingState.confirmed;
            boolean pending = this.pendingState.pending;
        }

        this.notifyListeners();
    }

    /**
     * Demotes the SIM slot when a card reports "NoSim": slot 1 falls to 0, and slot 2 falls back
     * to 1 if the primary card is still present, otherwise to 0. Listeners are not notified here;
     * the next putValue or setEnabled2 call picks up the change.
     */
    public final void addValue(String primary, String secondary) {
        if (ListCursor.equalsIgnoreCaseNullable("NoSim", primary) && this.pendingState.state == 1) {
            this.pendingState.state = 0;
        }

        if (ListCursor.equalsIgnoreCaseNullable("NoSim", secondary) && this.pendingState.state == 2) {
            if (!ListCursor.equalsIgnoreCaseNullable("NoSim", primary)) {
                this.pendingState.state = 1;
                return;
            }

            this.pendingState.state = 0;
        }
    }

    /**
     * Records a WLAN change from the status client and notifies listeners if it differs from the
     * last notified state.
     */
    public final void setEnabled2(boolean active) {
        this.sessionActive = active;
        this.notifyListeners();
    }

    private void notifyListeners() {
        // Returns at once when the snapshot and WLAN state equal what was last notified, so
        // repeated identical callbacks do nothing.
        if (this.currentState.state == this.pendingState.state
                && this.currentState.confirmed == this.pendingState.confirmed
                && this.currentState.pending == this.pendingState.pending
                && this.lastState == this.sessionActive) {
            return;
        }

        this.lastState = this.sessionActive;
        this.currentState.copyFrom(this.pendingState);
        this.enabled = this.sessionActive ? this.sessionActive : this.pendingState.isReady();
        synchronized (this.listeners) {
            ListCursor cursor = this.listeners.cursor();
            Callback listener;
            // Listeners are called only while enabled is false, and each one is cast to
            // SubscriptionClient, so every registered listener must be of that type at that point.
            while ((listener = (Callback) cursor.nextValue()) != null) {
                if (!this.enabled) {
                    ((SubscriptionClient) listener).notifyConnectionListeners();
                }
            }
        }
    }

    /**
     * Returns the SIM slot from the pending record: 0, 1 or 2, as set by the constructor and
     * addValue.
     */
    public final int getState() {
        return this.pendingState.state;
    }
}
