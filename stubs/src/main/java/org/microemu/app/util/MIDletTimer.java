/*
 * Stand-in for MicroEmulator 2.0.4's org.microemu.app.util.MIDletTimer, in place of its own (platform-stubs.jar comes
 * before microemulator.jar on the emulator's class path). MicroEmulator loads a MIDlet's java.util.Timer as this class.
 * Its own timer thread looked for a due task and then waited, in two steps: a task scheduled between the two (as when
 * the app schedules right after new Timer(), a moment after the thread started) woke nobody and never ran, about one
 * timer in a hundred; SyncScheduler's start of realtime after a sign-in was among them. Here java.util.Timer does the
 * work; this class keeps each MIDlet's timers, so that they are cancelled when the MIDlet ends, as MicroEmulator's are.
 */
package org.microemu.app.util;

import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

public class MIDletTimer extends Timer {
    private static final Map<MIDletContext, Map<MIDletTimer, Boolean>> midlets = new WeakHashMap<>();

    public MIDletTimer() {
        // The app's new Timer() gets a daemon thread here, unlike java.util.Timer()'s non-daemon
        // one.
        super(true);
        MIDletContext context = MIDletBridge.getMIDletContext();
        if (context != null) {
            synchronized (midlets) {
                midlets.computeIfAbsent(context, c -> new WeakHashMap<>()).put(this, Boolean.TRUE);
            }
        }
    }

    /** Cancels the timers of a MIDlet that has ended (MicroEmulator's MIDletThread calls it). */
    public static void contextDestroyed(MIDletContext context) {
        Map<MIDletTimer, Boolean> timers;
        synchronized (midlets) {
            timers = context == null ? null : midlets.remove(context);
        }
        if (timers != null) {
            for (MIDletTimer timer : timers.keySet().toArray(new MIDletTimer[0])) {
                timer.cancel();
            }
        }
    }
}
