/*
 * Stand-in for the phone's Nokia Notifications service ("localmsg://nokia.ombserver"), which MicroEmulator lacks.
 * It takes the app's session (Initialize, UpdateSubscription, Register, Unregister, GetNid, SetAudioAlert, GetStored)
 * and plays the phone's notification client against the notification server that the setting
 * nokia.notifications.url names (the stand-in server's /nna): the NID it hands out is this phone's address there,
 * and while the app is registered it fetches the notifications sent to that NID, shows each in the emulator's log
 * and passes it to the app's latest session as a "PointToPoint" event, or holds it as stored while there is none.
 * The notification the phone was started from (the setting nokia.notification, see
 * javax.microedition.content.Registry) is held as stored until the app asks (GetStored).
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;
import org.json.JSONArray;
import org.json.JSONObject;

class NotificationService extends LocalMessageService implements Runnable {
    private static final int OK = 0;
    private static final int NOT_REACHABLE = 10;

    /** The phone's side: the app's registration, its latest session, what it has not been given, the alert. */
    private static final Vector<JSONObject> stored = new Vector<JSONObject>();
    private static String nid;
    private static volatile boolean registered;
    private static NotificationService session;
    private static String tapped;
    private static boolean audioAlert = true;

    NotificationService(MIDlet midlet) {
        super(midlet, "2.1,2.3");
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        DataEncoder reply = event(name, transId, transTag);
        int status = OK;
        if (name.equals("Initialize")) {
            request.getString(10);
            nid = "nna-" + Integer.toHexString((System.getProperty("user.home") + "/" + request.getString(10)).hashCode());
        } else if (name.equals("Register")) {
            status = System.getProperty("nokia.notifications.url") == null ? NOT_REACHABLE : OK;
        } else if (name.equals("SetAudioAlert")) {
            audioAlert = request.getBoolean();
        } else if (name.equals("GetNid")) {
            reply.put(6, "status", OK);
            reply.put(10, "sender", request.getString(10));
            reply.put(3, "nid_req_status", nid == null ? 3 : 1);
            reply.put(10, "nid", nid == null ? "" : nid);
            queue(reply);
            return;
        } else if (!name.equals("UpdateSubscription") && !name.equals("Unregister") && !name.equals("GetStored")) {
            status = 7;
        }
        reply.put(6, "status", status);
        queue(reply);
        if (status != OK) {
            return;
        }
        if (name.equals("Register")) {
            session = this;
            String opened = System.getProperty("nokia.notification");
            if (opened != null && !opened.equals(tapped)) {
                tapped = opened;
                JSONArray notification = fetch("&item=" + opened);
                for (int i = 0; i < notification.length(); ++i) {
                    stored.addElement(notification.getJSONObject(i));
                }
            }
            connectionStatus(2);
            if (!registered) {
                registered = true;
                new Thread(this).start();
            }
        } else if (name.equals("Unregister")) {
            registered = false;
            connectionStatus(-1);
        } else if (name.equals("GetStored")) {
            while (!stored.isEmpty()) {
                deliver(stored.remove(0));
            }
        }
    }

    /** Fetches the notifications sent to this phone while the app is registered. */
    public void run() {
        while (registered) {
            try {
                JSONArray notifications = fetch("&wait=10");
                for (int i = 0; i < notifications.length(); ++i) {
                    JSONObject notification = notifications.getJSONObject(i);
                    System.out.println("Notification " + notification.getString("item_id") + " (" + nid + (audioAlert
                            ? ", with sound): " : "): ") + notification.getString("title") + ": " + notification.optString("text"));
                    NotificationService to = session;
                    if (to != null && !to.isClosed()) {
                        to.deliver(notification);
                    } else {
                        stored.addElement(notification);
                    }
                }
            } catch (IOException e) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException stop) {
                    return;
                }
            }
        }
    }

    private JSONArray fetch(String query) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("nokia.notifications.url") + "?nid=" + nid + query).openConnection();
        try {
            InputStream in = http.getInputStream();
            StringBuffer body = new StringBuffer();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.append(new String(buffer, 0, count, "UTF-8"));
            }
            return new JSONArray(body.toString());
        } finally {
            http.disconnect();
        }
    }

    private void connectionStatus(int status) {
        DataEncoder event = event("ConnStatus", -1, 0);
        event.put(3, "conn_status", status);
        event.put(3, "reason", 0);
        queue(event);
    }

    /** A notification as the app's ExtendedNotification reads it. */
    private void deliver(JSONObject notification) {
        DataEncoder event = event("PointToPoint", -1, 0);
        event.put(10, "from", notification.optString("from"));
        event.put(10, "title", notification.getString("title"));
        event.put(6, "timestamp", notification.getLong("time"));
        event.put(10, "url", "");
        event.put(0, "has_payload", true);
        event.putStart(14, "payload");
        event.put(10, "data", notification.getJSONObject("payload").toString());
        event.put(10, "encoding", "UTF-8");
        event.put(10, "type", "application/json");
        event.putEnd(14, "payload");
        event.put(10, "item_id", notification.getString("item_id"));
        queue(event);
    }
}
