package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SecureConnection;

public final class SslConnection implements Callback {
    private static Drawable sharedIndicator;

    /**
     * The panel spans the display width and is as tall as the title plus Metrics.unitHeight, never
     * below 0. The title receives half the spare height through remove, and the indicator receives
     * the full spare height. Example: panel 40 and title 20 give 10.
     */
    public static BaseMenuBar buildTitledPanel(String title) {
        BaseMenuBar panel = new BaseMenuBar();
        panel.setWidth(BaseMidlet.displayCanvas.getWidth());

        TextItem text = new TextItem(BaseMidlet.displayCanvas.getWidth() - Metrics.doubleWidth, BoundsUtil.colorDark, title, (byte) 0);
        text.fitToFont();
        text.markForRelayout();
        text.setAnchor((short) 64);

        panel.setHeight(Math.max(0, text.getHeight2() + Metrics.unitHeight));

        LayoutAdapter bg = new LayoutAdapter(SpriteFactory.createColorBlock(ColorScheme.colorPaleGrayLight, panel.getWidth2(),
                panel.getHeight2()));

        Layout indicator = getIndicatorIcon();

        text.setCapacity(Metrics.doubleWidth);
        text.remove((panel.getHeight2() - text.getHeight2()) >> 1);

        indicator.setCapacity(0);
        indicator.remove(panel.getHeight2() - indicator.getHeight2());

        panel.addChild(bg);
        panel.addChild(text);
        panel.addChild(indicator);

        return panel;
    }

    /**
     * The line drawable is made once, at the display width seen on the first call, and then
     * cached; each call wraps it in a new LayoutAdapter, so every panel shares that drawable.
     */
    public static Layout getIndicatorIcon() {
        if (sharedIndicator == null) {
            sharedIndicator = SpriteFactory.createHorizontalLine(ColorScheme.colorPaleGray, BaseMidlet.displayCanvas.getWidth());
        }
        return new LayoutAdapter(sharedIndicator);
    }

    public static final Drawable createIndicator(int size) {
        return new IndicatorIcon(size);
    }

    private NetworkSettings settings;
    private String url;
    private SecureConnection connection;
    private InputStream input;
    private OutputStream output;

    public SslConnection(String host, int port) {
        settings = NetworkSettings.getInstance();
        // the address with bearer parameters is built, then replaced by the plain address
        url = new StringBuffer("ssl://").append(host).append(":").append(port).append(";bearer_type=")
                .append(settings.getBearer()).append(";access_point=").append(settings.getApn())
                .append(";username=").append(settings.getUsername()).append(";password=")
                .append(settings.getPassword()).append(";timeout=").append(settings.getTimeout()).toString();

        url = new StringBuffer("ssl://").append(host).append(":").append(port).toString();
    }

    public final void open() throws Exception {
        try {
            connection = (SecureConnection) Connector.open(url);

            // Asking for the security info right after opening makes a failed TLS handshake
            // surface here, before any stream is opened; the result is not kept.
            connection.getSecurityInfo();

            input = connection.openInputStream();
            output = connection.openOutputStream();
        } catch (Exception e) {
            // Rethrown unchanged; any fields already set before the failure stay set.
            throw e;
        }
    }

    public final InputStream getInput() {
        return input;
    }

    public final OutputStream getOutput() {
        return output;
    }

    /**
     * Closes input, output, then the connection; if an earlier close throws, the later ones are
     * skipped and the exception is rethrown unchecked.
     */
    public final void close3() {
        try {
            input.close();
            output.close();
            connection.close();
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
