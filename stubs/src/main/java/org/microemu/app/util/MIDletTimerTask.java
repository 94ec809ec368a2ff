/*
 * Stand-in for MicroEmulator 2.0.4's org.microemu.app.util.MIDletTimerTask (see MIDletTimer): MicroEmulator loads a
 * MIDlet's java.util.TimerTask as this class; with MIDletTimer a java.util.Timer, it is a TimerTask as it is.
 */
package org.microemu.app.util;

import java.util.TimerTask;

public abstract class MIDletTimerTask extends TimerTask {
}
