/*
 * Client for the phone-status local message service. Query methods build a Query event holding one
 * subscription entry, send it under a fresh transaction id and parse the reply; CurrentStateOnly
 * or Enable is sent as the entry's value, and the Enable variants then store the listener that
 * onMessage feeds. onMessage decodes one change event and forwards network, SIM and Wi-Fi changes
 * to whichever listeners are set. Fields that exist from version 1.4 are read only when
 * protocolVersion is at least 1.4, and close clears every listener.
 */
package unnamed;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;

import java.io.IOException;

public final class PhoneStatusClient extends LocalMessageConnection
{
    private static final String[] methodNames = 
    {
        "ChangeNotify"
    };

    private Callback networkStatusListener;
    private Callback simStatusListener;
    private Callback wifiStatusListener;

    /**
     * Each call builds and opens a new connection; no instance is shared.
     */
    public static PhoneStatusClient getInstance()
    {
        PhoneStatusClient connection = new PhoneStatusClient();
        connection.open();
        return connection;
    }

    private PhoneStatusClient()
    {
        // Accepts protocol versions matching the pattern 1.[0-4] and passes ChangeNotify as the
        // single method name.
        super("localmsg://nokia.phone-status", "1.[0-4]",
              methodNames);
        reset();
    }

    public final void close()
    {
        // Listeners are cleared after the superclass close, so none survive closing.
        super.close();

        reset();
    }

    private void reset()
    {
        networkStatusListener = null;
        simStatusListener = null;
        wifiStatusListener = null;
    }

    /**
     * The decoder is read strictly in sequence: outer 0x0e element, method name, status, then a
     * 0x0f list. Each event's fields must be read in the order they were written before the
     * closing getEnd calls.
     */
    protected final void onMessage(byte[] message)
    {
        try {
            DataDecoder content = new DataDecoder(
                "Conv-BEB", message, 0, message.length);
            content.getStart(0x0e);
            String methodName = content.getString(0x0d);
            String status = content.getString(0x0a);
            // Anything other than an OK ChangeNotify is rejected with IOException, which reaches
            // the caller unchecked through sneakyThrow.
            if (!methodName.equalsIgnoreCase("ChangeNotify")
                || !status.equalsIgnoreCase("OK")) {
                throw new IOException("Wrong method or status!");
            }
            content.getStart(0x0f);
            // Only the first list item is decoded; with an empty list nothing is forwarded and the
            // list and outer element are just closed.
            if (content.listHasMoreItems()) {
                String event = content.getName();
                content.getStart(0x0e);
                if (event.equalsIgnoreCase("battery")) {
                    int charging = (int) content.getInteger(2);
                    boolean warning = content.getBoolean();
                    BatteryNotification notification = new BatteryNotification(charging, warning);
                }
                else if (event.equalsIgnoreCase("signal_str")) {
                    int signalStrength = (int) content.getInteger(2);
                    // From version 1.4 a second integer follows and must be read before the event
                    // element is closed.
                    if (protocolVersion >= 1.4) {
                        int signalStrengthLevel = (int) content.getInteger(2);
                    }
                }
                else if (event.equalsIgnoreCase("network_status")) {
                    String status2 = content.getString(10);
                    String area = "";
                    // Below 1.4 no area string is sent, so the listener receives an empty area.
                    if (protocolVersion >= 1.4) {
                        area = content.getString(10);
                    }
                    if (networkStatusListener != null) {
                        networkStatusListener.putValue(status2, area);
                    }
                }
                else if (event.equalsIgnoreCase("sim_status")) {
                    String status2 = content.getString(10);
                    String area = "";
                    if (protocolVersion >= 1.4) {
                        area = content.getString(10);
                    }
                    if (simStatusListener != null) {
                        simStatusListener.addValue(status2, area);
                    }
                }
                else if (event.equalsIgnoreCase("cell_id")) {
                    int oldCellId = (int) content.getInteger(7);
                    if (protocolVersion >= 1.4) {
                        int cellId = (int) content.getInteger(7);
                    }
                }
                else if (event.equalsIgnoreCase("wifi_signal_strength")) {
                    String signalStrengthLevel = content.getString(10);
                    int cellId = (int) content.getInteger(2);
                }
                else if (event.equalsIgnoreCase("wifi_status")) {
                    boolean status2 = content.getBoolean();
                    if (wifiStatusListener != null) {
                        wifiStatusListener.setEnabled2(status2);
                    }
                }
                else if (event.equalsIgnoreCase("uma_signal_strength")) {
                    String signalStrengthLevel = content.getString(10);
                    int cellId = (int) content.getInteger(2);
                }
                else if (event.equalsIgnoreCase("uma_status")) {
                    boolean status2 = content.getBoolean();
                }
                else if (event.equalsIgnoreCase("network_type")) {
                    String status2 = content.getString(10);
                }
                else if (event.equalsIgnoreCase("usb_status")) {
                    boolean status2 = content.getBoolean();
                }
                else if (event.equalsIgnoreCase("bluetooth")) {
                    boolean status2 = content.getBoolean();
                }
                else if (event.equalsIgnoreCase("bluetooth_pairing")) {
                    boolean status2 = content.getBoolean();
                    int duration = (int) content.getInteger(2);
                }
                else if (event.equalsIgnoreCase("network_info")) {
                    int operatorCode = (int) content.getInteger(5);
                    String operatorName = content.getString(10);
                    String countryCode = content.getString(10);
                    if (protocolVersion >= 1.4) {
                        int operatorCode2 = (int) content.getInteger(5);
                        String operatorName2 = content.getString(10);
                        String countryCode2 = content.getString(10);
                    }
                }
                else {
                    // Unknown event names abort decoding with IOException rather than being
                    // skipped.
                    throw new IOException("Unknown element!");
                }
                content.getEnd(0x0e);
            }
            content.getEnd(0x0f);
            content.getEnd(0x0e);
        }
        catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged without a throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the reply item's first string and, from version 1.4, its second; both are empty when
     * the reply list is empty.
     */
    public final synchronized String[] getNetworkStatus()
    {
        return queryNetworkStatus("CurrentStateOnly");
    }

    public final synchronized void setNetworkStatusListener(Callback l)
    {
        // The query runs first, so if it throws, the previous listener stays in place.
        queryNetworkStatus("Enable");
        networkStatusListener = l;
    }

    /**
     * Builds event{name=Query, subscriptions{network_status=status}}, sends it and returns two
     * strings; an empty reply list yields {"", ""}, and before 1.4 the second is always "".
     */
    private String[] queryNetworkStatus(String status)
    {
        DataEncoder content = new DataEncoder("Conv-BEB");
        putEventHeader(content, "Query");
        putSubscription(status, "network_status", content);
        content.putEnd(0x0e, "event");
        DataDecoder result = sendAndReceive(content.getData(), nextTransactionId());
        // The status string comes first in the reply and must be read before the 0x0f list.
        checkStatus(result);
        result.getStart(0x0f);
        String networkName = "";
        String networkStatus = "";
        if (result.listHasMoreItems()) {
            result.getStart(0x0e);
            networkName = result.getString(10);
            if (protocolVersion >= 1.4) {
                networkStatus = result.getString(10);
            }
            result.getEnd(0x0e);
        }
        result.getEnd(0x0f);
        result.getEnd(0x0e);
        return new String[] { networkName, networkStatus };
    }

    /**
     * Sends an Enable request for sim_status, validates and consumes the reply, then stores the
     * listener; a failed request leaves the old listener in place.
     */
    public final synchronized void setSimStatusListener(Callback l)
    {
        DataDecoder result;
        String status = "Enable";
        String subscriptionType = "sim_status";
        PhoneStatusClient phoneStatusClient = this;
        DataEncoder content = new DataEncoder("Conv-BEB");
        phoneStatusClient.putEventHeader(content, "Query");
        putSubscription(status, subscriptionType, content);
        content.putEnd(0x0e, "event");
        result = phoneStatusClient.sendAndReceive(content.getData(), phoneStatusClient.nextTransactionId());
        checkStatus(result);
        result.getStart(0x0f);
        String name = "";
        String status1 = "";
        if (result.listHasMoreItems()) {
            result.getStart(0x0e);
            name = result.getString(10);
            if (phoneStatusClient.protocolVersion >= 1.4) {
                status1 = result.getString(10);
            }
            result.getEnd(0x0e);
        }
        result.getEnd(0x0f);
        result.getEnd(0x0e);
        String[] networkStatus = { name, status1 };
        simStatusListener = l;
    }

    public final boolean getWifiStatus()
    {
        return queryWifiStatus("CurrentStateOnly");
    }

    public final void setWifiStatusListener(Callback l)
    {
        queryWifiStatus("Enable");
        wifiStatusListener = l;
    }

    /**
     * Returns the boolean in the reply's first list item, or false when the list is empty.
     */
    private boolean queryWifiStatus(String status)
    {
        boolean wifiStatus = false;
        DataEncoder content = new DataEncoder("Conv-BEB");
        putEventHeader(content, "Query");
        putSubscription(status, "wifi_status", content);
        content.putEnd(0x0e, "event");
        DataDecoder result = sendAndReceive(content.getData(), nextTransactionId());
        checkStatus(result);
        result.getStart(0x0f);
        if (result.listHasMoreItems()) {
            result.getStart(0x0e);
            wifiStatus = result.getBoolean();
            result.getEnd(0x0e);
        }
        result.getEnd(0x0f);
        result.getEnd(0x0e);
        return wifiStatus;
    }

    /**
     * Reads the reply's leading status string; anything but OK, compared without case, becomes an
     * IOException thrown unchecked.
     */
    private static void checkStatus(DataDecoder result)
    {
        try {
            String status = result.getString(10);
            if (!status.equalsIgnoreCase("OK")) {
                throw new IOException("Status is '" + status + "'");
            }
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Writes a subscriptions list with one entry named after the subscription type whose value is
     * the requested mode.
     */
    private static void putSubscription(
        String status, String subscriptionType,
        DataEncoder content)
    {
        content.putStart(0x0f, "subscriptions");
        content.put(10, subscriptionType, status);
        content.putEnd(0x0f, "subscriptions");
    }

    /**
     * Checks that the connection is open, then starts the event element and writes its name; the
     * caller adds the body and must close it with putEnd(0x0e, "event").
     */
    private void putEventHeader(DataEncoder parent, String eventName)
    {
        ensureOpen();
        parent.putStart(0x0e, "event");
        parent.put(13, "name", eventName);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
    {
        // T is inferred as RuntimeException at each call site, so the unchecked cast has no
        // run-time effect and the original throwable propagates; the return type only lets callers
        // write throw sneakyThrow(t).
        throw (T) t;
    }
}
