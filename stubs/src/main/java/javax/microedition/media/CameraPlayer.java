/*
 * Stand-in for the phone's camera: the JSR-135 player of "capture://image" (Manager) and its VideoControl, which
 * MicroEmulator lacks. What it sees is a test picture of its own: colour bars under a sky-to-sand gradient and a clock
 * face showing the time (shapes only, no fonts). Started, visible and in USE_DIRECT_VIDEO mode on a Canvas, it draws
 * the picture in the viewfinder's place over that Canvas each time the emulator's display has been painted, and has
 * the Canvas repainted each second while it is shown. getSnapshot returns the picture of that moment as a JPEG of the
 * asked width and height (480x640 unless asked; JPEG is the camera's only and default encoding).
 */
package javax.microedition.media;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.midp.media.BasicPlayer;

final class CameraPlayer extends BasicPlayer implements VideoControl {
    private static final Timer TICKS = new Timer("camera viewfinder", true);
    /** The camera last started: the one whose viewfinder is drawn. */
    private static CameraPlayer started;

    private Canvas canvas;
    private boolean visible;
    private int x;
    private int y;
    private int width;
    private int height;

    public void realize() {
        if (getState() == UNREALIZED) {
            setState(REALIZED);
        }
    }

    public synchronized void start() throws MediaException {
        super.start();
        started = this;
        TICKS.schedule(new TimerTask() {
            public void run() {
                if (started != CameraPlayer.this || getState() != STARTED) {
                    cancel();
                } else if (canvas != null && canvas.isShown()) {
                    canvas.repaint();
                }
            }
        }, 1000, 1000);
    }

    public void close() {
        setState(CLOSED);
    }

    public String getContentType() {
        return "image/jpeg";
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type.equals("VideoControl") || type.equals(VideoControl.class.getName()) ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO || !(arg instanceof Canvas)) {
            throw new IllegalArgumentException("the camera shows its video only directly on a Canvas");
        }
        canvas = (Canvas) arg;
        Viewfinder.drawOverDisplay();
        return null;
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        String encoding = "jpeg";
        int w = 480;
        int h = 640;
        String[] pairs = imageType == null ? new String[0] : imageType.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String value = pairs[i].substring(pairs[i].indexOf('=') + 1);
            if (pairs[i].startsWith("encoding=")) {
                encoding = value;
            } else if (pairs[i].startsWith("width=")) {
                w = Integer.parseInt(value);
            } else if (pairs[i].startsWith("height=")) {
                h = Integer.parseInt(value);
            }
        }
        if (!encoding.equals("jpeg") && !encoding.equals("image/jpeg")) {
            throw new MediaException("the camera takes JPEG pictures only, not " + encoding);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture(w, h), "jpg", jpeg);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return jpeg.toByteArray();
    }

    /** The test picture at this size, with the time now. */
    static BufferedImage picture(int w, int h) {
        BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, new Color(0x4a90d9), 0, h, new Color(0xf5d76e)));
        g.fillRect(0, 0, w, h);
        int[] bars = {0xffffff, 0xffff00, 0x00ffff, 0x00ff00, 0xff00ff, 0xff0000, 0x0000ff};
        int barHeight = h / 8;
        for (int i = 0; i < bars.length; i++) {
            g.setColor(new Color(bars[i]));
            g.fillRect(i * w / bars.length, h - barHeight, (i + 1) * w / bars.length - i * w / bars.length, barHeight);
        }
        int r = Math.min(w, h - barHeight) * 2 / 5;
        int cx = w / 2;
        int cy = (h - barHeight) / 2;
        g.setColor(Color.WHITE);
        g.fillOval(cx - r, cy - r, 2 * r, 2 * r);
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < 12; i++) {
            hand(g, cx, cy, r * 0.8, r * 0.95, i / 12.0, r / 25f);
        }
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        hand(g, cx, cy, 0, r * 0.5, (now.get(Calendar.HOUR) + minute / 60.0) / 12, r / 10f);
        hand(g, cx, cy, 0, r * 0.75, (minute + second / 60.0) / 60, r / 16f);
        g.setColor(Color.RED);
        hand(g, cx, cy, 0, r * 0.85, second / 60.0, r / 40f);
        g.dispose();
        return picture;
    }

    /** A line along a clock hand's direction, a part of the whole turn, from one distance to another. */
    private static void hand(Graphics2D g, int cx, int cy, double from, double to, double turn, float width) {
        double sin = Math.sin(turn * 2 * Math.PI);
        double cos = Math.cos(turn * 2 * Math.PI);
        g.setStroke(new BasicStroke(Math.max(1, width), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.draw(new Line2D.Double(cx + from * sin, cy - from * cos, cx + to * sin, cy - to * cos));
    }

    /**
     * The emulator's display tells one listener when it has been painted (the text editors' drawing may be it
     * already): this one tells the one it replaces, then draws the started camera's viewfinder.
     */
    private static final class Viewfinder implements DisplayRepaintListener {
        private final DisplayRepaintListener before;

        private Viewfinder(DisplayRepaintListener before) {
            this.before = before;
        }

        static synchronized void drawOverDisplay() {
            try {
                Object display = DeviceFactory.getDevice().getDeviceDisplay();
                Field context = display.getClass().getDeclaredField("context");
                context.setAccessible(true);
                DisplayComponent component = ((EmulatorContext) context.get(display)).getDisplayComponent();
                Field listener = component.getClass().getDeclaredField("displayRepaintListener");
                listener.setAccessible(true);
                DisplayRepaintListener before = (DisplayRepaintListener) listener.get(component);
                if (!(before instanceof Viewfinder)) {
                    component.addDisplayRepaintListener(new Viewfinder(before));
                }
            } catch (Exception e) {
                System.err.println("the camera cannot draw its viewfinder over the display: " + e);
            }
        }

        public void repaintInvoked(MutableImage image) {
            if (before != null) {
                before.repaintInvoked(image);
            }
            CameraPlayer camera = started;
            if (camera != null && camera.getState() == STARTED && camera.visible && camera.canvas.isShown()
                    && camera.width > 0 && camera.height > 0) {
                ((J2SEMutableImage) image).getImage().getGraphics()
                        .drawImage(picture(camera.width, camera.height), camera.x, camera.y, null);
            }
        }
    }
}
