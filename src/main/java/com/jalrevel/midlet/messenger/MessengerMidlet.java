/*
 * Boots the messenger: initialize fills the shared midlet, display-canvas and BoundsUtil style
 * statics, wires the display canvas with its navigation, main, action-bar and flow parts,
 * registers with the content request manager and shows a LaunchScreen. createCanvas supplies a
 * SplashCanvas. onDestroy saves analytics, then spins on PersistentRecord.saving, the flag
 * SaveTask holds while writing, before telling the platform the midlet has ended.
 */
package com.jalrevel.midlet.messenger;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ActionBarLayout;
import unnamed.AnalyticsManager;
import unnamed.BoundsUtil;
import unnamed.BaseMidlet;
import unnamed.CachedFont;
import unnamed.ContentRequestManager;
import unnamed.DisplayCanvas;
import unnamed.LaunchScreen;
import unnamed.MainFlow;
import unnamed.MainScreen;
import unnamed.NavigationScreen;
import unnamed.Entity;
import unnamed.PersistentRecord;
import unnamed.TextFont;
import unnamed.UiStyles;

public class MessengerMidlet extends BaseMidlet {
    private static Class urClass;

    protected final void initialize() {
        BaseMidlet.instance = this;
        BaseMidlet.displayCanvas = DisplayCanvas.getInstance();
        UiStyles.getLayoutMode();
        BoundsUtil.colorSilver = CachedFont.of(0xFF999999, (short) 0, (short) 0);
        BoundsUtil.colorDark = CachedFont.of(0xFF333333, (short) 0, (short) 0);
        BoundsUtil.fontBold = CachedFont.of(0xFF333333, (short) 0, (short) 1);
        BoundsUtil.colorWhite2 = BoundsUtil.colorWhite = CachedFont.of(0xFFFFFFFF, (short) 0, (short) 0);
        BoundsUtil.colorBlue = CachedFont.of(0xFF3287FF, (short) 0, (short) 0);
        BoundsUtil.colorGray = CachedFont.of(0xFF999999, (short) 0, (short) 0);
        BoundsUtil.colorLightGray = CachedFont.of(0xFF777777, (short) 0, (short) 0);
        // Role styles reuse the objects created above rather than new ones, so these lines must
        // come after them or they would copy null.
        BoundsUtil.colorDefaultText = BoundsUtil.colorGray;
        BoundsUtil.colorDefaultBg = BoundsUtil.colorWhite;
        BoundsUtil.colorSecondary = BoundsUtil.colorDark;
        BoundsUtil.colorPrimary = BoundsUtil.colorBlue;
        BoundsUtil.colorTertiary = BoundsUtil.colorDark;
        BoundsUtil.colorQuaternary = BoundsUtil.colorLightGray;
        TextFont.instance = BoundsUtil.colorDark;
        BaseMidlet.displayCanvas.init(new NavigationScreen(), new MainScreen(),
                ActionBarLayout.getInstance(), MainFlow.getInstance());
        BaseMidlet.displayCanvas.relayout();
        // Makes sure class "ur" (ListScreenBase: the connection-status header) is loaded and initialised
        (urClass == null ? (urClass = loadClass("unnamed.ListScreenBase")) : urClass).getClass();
        ContentRequestManager.getInstance().registerServer();
        LaunchScreen launchedscreen = new LaunchScreen();
        // The launch screen is pushed and the canvas made current before
        // launchedscreen.initialize() runs, so its setup works on a screen that is already on the
        // panel and visible.
        BaseMidlet.displayCanvas.getRootPanel().pushScreen((Entity) launchedscreen);
        Display.getDisplay(this).setCurrent(BaseMidlet.displayCanvas);
        launchedscreen.initialize();
    }

    public final void onDestroy() {
        AnalyticsManager.getInstance().save();
        // Waits for a pending record write to finish
        while (PersistentRecord.saving)
            ;
        ((MIDlet) this).notifyDestroyed();
    }

    public final Canvas createCanvas() {
        return new SplashCanvas();
    }

    /**
     * Returns the text unchanged; no translation table is consulted.
     */
    public final String localize(String s) {
        return s;
    }

    public final byte[] loadData() {
        return new byte[] { 1, 2, 1 };
    }

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError so callers need no try block.
     */
    private static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (java.lang.ClassNotFoundException _ex) {
            throw new java.lang.NoClassDefFoundError(_ex.getMessage());
        }
    }
}
