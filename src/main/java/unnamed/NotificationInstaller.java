package unnamed;

import com.nokia.mid.impl.jms.core.Installer;
import com.nokia.mid.impl.jms.core.InstallerException;
import com.nokia.mid.impl.jms.core.JADFile;
import com.nokia.mid.impl.jms.core.JARFile;
import com.nokia.mid.impl.jms.core.Launcher;
import com.nokia.mid.impl.jms.core.MIDletRegistry;
import com.nokia.mid.impl.jms.core.MIDletSuite;
import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.impl.jms.file.FileSystem;
import com.nokia.mid.ui.lcdui.LCDUIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.midlet.MIDlet;

public final class NotificationInstaller implements Runnable, CommandListener, Callback {

    private static boolean preinstalled = false;
    public static String version = "1.5.13";
    public static final int majorVersion; // Major version number of the framework
    public static final int minorVersion; // Minor version number of the framework
    public static final int patchVersion; // Patch version number of the framework
    private Callback listener;
    private Display display;
    private Displayable previousScreen;
    private Form form;
    // 1 installed, 2 not installed, 3 installed but too old, 4 broken, -1 error
    private int installStatus = 0;
    private boolean cancelled = false; // true == the user has canceled the installation and/or it has failed
    private JADFile jadFile;            // jad
    private int jarSizeKb;              // The size of the jar from jad
    private Alert progressAlert;        // Shown while downloading the jar
    private Alert errorAlert;           // Shown if the installation fails
    private Command cancelCommand;      // Cancel the installation/download
    private FileDownloader downloader;  // The downloader
    private int midletId;               // MIDlet's id in JMS
    private int resultCode;             // Sent as a reply to the listener object
    private boolean backgroundLaunch; // True if the midlet was started in background
    private boolean bgMode;             // True if this is a background midlet 
    private MIDlet midlet;
    private boolean restartMode;        // In restart mode the installer only launches an already installed midlet
    private boolean cancelledByUser = false;
    private boolean installing;             // Is the midlet being installed at this moment
    private volatile boolean finished;        // Has the install flow been finished
    private NotificationsManager notifSession;
    private Object lock = new Object(); // Object used for synchronization
    private boolean initFailed = false; // Did something fail during initialization
    private int pendingStatus = -1;     // Used to store the value which need to be sent to listener after foreground returns
    private boolean pendingNotify = false; // true selects the short connect timeout for the deferred launch
    private boolean pendingRestart = false; // true when the deferred launch restarts the midlet through a platform request
    private volatile boolean ready = false;
    private String installDir = null;
    private Integer savedAttributes = null;
    private Integer savedJadAttributes = null;
    private String installerPath; // writable install directory, null if none was found
    private String installedVersion = "none";
    private String failReason = "none";
    private int jmsStatus = -1;
    private volatile boolean stopReported = false; // assure that "fail" won't be reported more than once
    private volatile boolean successReported = false; // assure that "success" won't be reported more than once
    private String rmCode = null;
    private int midletNumber = 0;
    private int jadCount = 0;

    static {
        // The literal is parsed here rather than the version field, so changing that field alone
        // leaves these numbers unchanged. "1.5.13" gives major 1, minor 5 and patch 13.
        int[] appVersion = DeviceInfo.toIntArray(ListNode.split("1.5.13", '.'));
        majorVersion = appVersion[0];
        minorVersion = appVersion[1];
        patchVersion = appVersion[2];
    }

    public NotificationInstaller() {
        // Create the cancel command
        cancelCommand = new Command(Messages.getMessage(6), Command.CANCEL, 0);
        // Create the dummy form used in foreground launches
        form = new Form("");
        // Read the rmcode if cached
        rmCode = DeviceInfo.getCachedSubscriber();
    }

    public final void show(final Callback listener, final Displayable previousScreen, final MIDlet midlet) {
        resetState();
        this.listener = listener;
        // display must be set before readLaunchInfo, which reads it to detect a background launch.
        display = Display.getDisplay(midlet);
        this.previousScreen = previousScreen;
        this.midlet = midlet;
        readLaunchInfo();
        restartMode = false;
        final Thread thread = new Thread(this);
        thread.start();
    }

    public final void open(final Callback listener, final MIDlet midlet) {
        resetState();
        this.listener = listener;
        this.midlet = midlet;
        this.display = Display.getDisplay(midlet);
        readLaunchInfo();
        // No previous screen is kept here, so restoreScreen falls back to the form.
        restartMode = true;
        new Thread(this).start();
    }

    private void resetState() {
        // preinstalled is static, so it is shared by all instances and cleared on each show or
        // open.
        preinstalled = false;
        listener = null;
        display = null;
        previousScreen = null;
        installStatus = 0;
        cancelled = false;
        jadFile = null;
        jarSizeKb = 0;
        progressAlert = null;
        errorAlert = null;
        downloader = null;
        midletId = 0;
        resultCode = 0;
        backgroundLaunch = false;
        bgMode = false;
        midlet = null;
        restartMode = false;
        cancelledByUser = false;
        installing = false;
        finished = false;
        notifSession = null;
        installDir = null;
        savedAttributes = null;
        savedJadAttributes = null;
        installerPath = null;
        installedVersion = "none";
        failReason = "none";
        jmsStatus = -1;
        stopReported = false;
        successReported = false;
        midletNumber = 0;
        initFailed = false;
        pendingStatus = -1;
        pendingNotify = false;
        pendingRestart = false;
        ready = false;
        jadCount = 0;
    }

    private void readLaunchInfo() {
        try {
            // Any bg-memory-size property marks background mode first. A bg-server property then
            // overrides it.
            this.bgMode = this.midlet.getAppProperty("Nokia-MIDlet-bg-memory-size") != null;

            final String bgServerValue = this.midlet.getAppProperty("Nokia-MIDlet-bg-server");
            if (bgServerValue != null) {
                // The property holds a MIDlet-N index. The class named in that entry decides
                // whether this midlet is the background one.
                final int midletIndex = Integer.parseInt(bgServerValue.trim());
                final String midletString = this.midlet.getAppProperty("MIDlet-" + midletIndex);
                final MidletDescriptor midletInfo = MidletDescriptor.parse(midletString);
                if (midletInfo == null) {
                    throw new IllegalArgumentException("Midlet info is null!");

                }

                final String className = midletInfo.getClassName();
                // Compare the class name with class name of this midlet
                if (className.compareTo(this.midlet.getClass().getName()) == 0) {
                    this.bgMode = true;
                    this.midletNumber = midletIndex;
                } else {
                    this.bgMode = false;
                    // Use the index of this midlet
                    this.midletNumber = MidletDescriptor.find(this.midlet).getMidletIndex();
                }
            }

            if (!bgMode) {
                // A foreground midlet is never launched in background
                backgroundLaunch = false;
                return;
            }

            // If this is a background application check if the system is launching the midlet in background
            backgroundLaunch = !LCDUIUtils.isDisplayActive(display);
        } catch (final Throwable t) {
            // Any failure, including a non-numeric index, sets initFailed, and run then finishes
            // with code 3.
            initFailed = true;
            return;
        }
    }

    private static FileConnection openPreinstalledFile() {
        DataDirectories.ensureDataDirectory();
        FileConnection fc = null;

        try {
            // Returns null on any failure; callers check for null.
            fc = FileUtil.openFileConnection(FileUtil.basePath + "preinstalled.dat");
        } catch (final Exception ex) {
        } // ignore
        return fc;
    }

    private int prepareInstall() {
        FileConnection dataFile;

        // Must run before the flag file check, because it sets jadCount.
        findJadFile();

        // An existing flag file, or more than one matching jad, marks the installation as
        // preinstalled. In the second case the flag file is created so later runs see it.
        if (((dataFile = openPreinstalledFile()) != null) && dataFile.exists()) {
            preinstalled = true;
        } else if ((jadCount > 1) && (dataFile != null)) {
            // Several jad files were found: mark the installation as preinstalled
            try {
                dataFile.create();
                preinstalled = true;
            } catch (final IOException ex) {
            }
        }

        if (dataFile != null) {
            FileUtil.closeConnection(dataFile); // FileConnection.exists() seems to lock the file
        }

        // Registration is attempted once per matching jad. Any failure deletes the predefined jad
        // and its jar.
        if (jadCount > 1) {
            try {
                for (int i = 0; i < jadCount; i++) {
                    registerNotifications();
                }
            } catch (final Exception ex) {
                final String prefix = "file:///";
                final String jadUrl = "file:///C:/predefjava/predefcollections/napi_ALL.jad";
                String fileName = "";
                if (jadUrl.startsWith(prefix)) {
                    fileName = jadUrl.substring(prefix.length());
                    fileName = fileName.replace('/', '\\');
                }
                // Swaps the last letter of the extension, so
                // "C:\predefjava\predefcollections\napi_ALL.jad" becomes "...\napi_ALL.jar".
                final String jarUrl = fileName.substring(0, fileName.length() - 1) + "r";

                File f;
                File fr;
                try {
                    f = File.getFile(fileName);
                    f.setAttributes(4);
                    f.delete();

                    fr = File.getFile(jarUrl);
                    fr.setAttributes(4);
                    fr.delete();
                } catch (final Exception e) {
                }
            }
        }

        // Get info about this midlet from the JMS
        MIDletSuite midletSuite;
        try {
            midletSuite = MIDletRegistry.getMIDletRegistry().findMIDletSuite("Nokia", "Notifications");
        } catch (final Throwable t) {
            return -1;
        }

        if (midletSuite == null) {
            return 2;
        }

        // Kept for the status report even when the method returns early below.
        jmsStatus = midletSuite.getMIDletStatus();

        // A suite that is not fully installed is treated as broken
        if (midletSuite.getMIDletStatus() != 3) {
            return 4;
        }

        midletId = midletSuite.getMIDletId();

        try {
            final File jadFile = File.getFile(midletSuite.getJADFilePath());
            final int att = jadFile.getAttributes();
            // A jad whose attributes include bit value 4 also marks the suite as preinstalled.
            if ((att & 4) == 4) {
                preinstalled = true;
            }
        } catch (final Exception ex) {
        }

        // Read the installed version
        final String currentLaunchMode;
        try {
            if (false) {
                throw new IOException();
            }
            currentLaunchMode = BoundsUtil.getInstallStatus(midletId, findJadFile());
        } catch (final IOException e) {
            return -1;
        }

        // A suite with no readable version counts as broken (4).
        if (currentLaunchMode == null) {
            return 4;
        }

        // Remember the install dir and attributes in case we need to move / overwrite
        // the application
        try {
            installDir = midletSuite.getParent();
            savedAttributes = new Integer(midletSuite.getAttributes());
            savedJadAttributes = new Integer(File.getFile(midletSuite.getJADFilePath()).getAttributes());
        } catch (final Throwable t) {
            installDir = null;
            savedAttributes = null;
            savedJadAttributes = null;
        }

        // Recorded before the validity check, so an outdated version still appears in the report.
        installedVersion = currentLaunchMode;
        if (!BoundsUtil.isValidVersion(currentLaunchMode)) {
            return 3;
        }

        // Remove the preinstalled flag file
        FileConnection fc;
        // The flag file is removed only for a valid installed suite. A failed delete still returns
        // 1.
        if (((fc = openPreinstalledFile()) != null) && fc.exists()) {
            try {
                fc.delete();
            } catch (final Exception ex) {
                return 1;
            } finally {
                FileUtil.closeConnection(fc);
            }
        }

        return 1;
    }

    /**
     * User required cancellation of the installation operation.
     */
    private void cancel() {

        // The failure is reported and the listener always receives 4. Any alert on screen is
        // dropped and the previous screen restored.
        this.cancelledByUser = true;
        this.resultCode = 4;

        this.cancelled = true;
        if (errorAlert != null) {
            // Remove the alert resources
            errorAlert = null;
            // Return to this canvas
            restoreScreen();
        }
        if (this.progressAlert != null) {
            // Remove progressAlert resources
            progressAlert = null;
            // Return to this canvas
            restoreScreen();
        }
        // Cancel the downloads
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }

        // Do not hold a reference to the JADFile object
        jadFile = null;
        // Free the network resources
        if (notifSession != null) {
            notifSession.reset();
            notifSession = null;
        }

        reportFailure();
        // Notify the listener object
        listener.setMode(resultCode);
    }

    /**
     * The background processing is done in this method.
     */
    public final void run() {
        // cancel() may already have run before this thread started.
        if (cancelled) {
            return;
        }
        // If something failed during the initialization then initFailed will be true
        if (initFailed) {
            finishWithCode(3);
            return;
        }

        // Determine the installation status
        installStatus = prepareInstall();
        // prepareInstall can take a while, so a cancel during it is honoured here.
        if (cancelled) {
            return;
        }
        if (installStatus == -1) {
            finishWithCode(3);
            return;
        }

        // In restart mode only an already installed midlet is launched
        if (restartMode) {
            // In restart mode anything other than a valid installed suite gets status 6, and no
            // install is attempted.
            if (installStatus != 1) {
                // Report failure
                listener.setMode(6);
            } else {
                // The midlet is already installed -> launch it
                launchOrDefer(1, false, false);
            }
            return;
        }

        // Check the installation status
        if (installStatus == 1) {

            // The midlet is installed ok
            launchOrDefer(1, false, false);
            return;
        } else if (backgroundLaunch) {
            // Report to the listener that the installation will need user interaction
            listener.setMode(7);
            return;
        } else {
            // The installation or update needs user interaction and this is a foreground launch
            showAlert(createProgressAlert());
        }

        // A preinstalled midlet is always updated with a platform request
        boolean usePlatformRequest = false;
        if (preinstalled) {
            usePlatformRequest = true;
        } else {
            // The server's answer picks the path. An empty body with no error codes, or the body
            // "true", selects the platform request. Any other body falls through to direct
            // download.
            String url = "http://update.push.example/dist/use_platform_request.php";
            // Add query parameters
            url += "?platform=" + UrlCodec.urlEncode(System.getProperty("microedition.platform"));
            url += "&RMCODE=" + rmCode;
            url += "&mcc=" + DeviceInfo.getNetworkId();
            url += "&currentNNA=" + installedVersion;
            url += "&preinstalled=" + preinstalled;
            url += "&brokenInstallation=" + (installStatus == 4);

            if (downloader == null) {
                downloader = new FileDownloader(this);
            }

            final byte[] response = downloader.fetchBytes(url);

            if (cancelled) {
                return;
            }

            // HTTP errors
            if (response == null) {
                final int httpResponseCode = downloader.getResponseCode();
                final int napiErrorCode = downloader.getErrorCode();
                final String napiErrorMsg = downloader.errorMessage;

                // All three values unset means the request completed with an empty body rather
                // than an error.
                if ((httpResponseCode == -1) && (napiErrorCode == -1) && (napiErrorMsg == null)) {
                    // OK, response message zero bytes
                    usePlatformRequest = true;
                } else {
                    // Any recorded error goes through setRange, which picks the result code.
                    cancelled = true;
                    failReason = napiErrorMsg;
                    setRange(httpResponseCode, napiErrorCode);
                    return;
                }
            } else if ("true".compareTo(new String(response).trim()) == 0) {
                usePlatformRequest = true;
            } else {
                // unknown message => continue using predefined urls
            }
        }

        if (cancelled) {
            return;
        }

        if (usePlatformRequest) {
            try {
                final int[] versionInfo = new int[]{
                    majorVersion, minorVersion, patchVersion
                };
                final MidletDescriptor midletInfo = MidletDescriptor.find(midlet);
                if (midletInfo == null) {
                    throw new IllegalArgumentException("MidletInfo not available!");

                }
                final String midletName = midletInfo.getTitle();
                final String midletVendor = midletInfo.getVendor();

                // The record is written before the platform request. A failure to save does not
                // stop the request.
                final VersionRecord rec = new VersionRecord(versionInfo, System.currentTimeMillis(), midletName, midletVendor, bgMode, midletNumber);
                try {
                    DataDirectories.ensureDataDirectory();
                    FileUtil.saveWithWriter(rec, FileUtil.basePath + "restart_req.dat");
                } catch (final Throwable t) {
                }

                // For background midlets register for notifications before the installation
                if (bgMode) {
                    notifSession = NotificationsManager.getInstance();
                    notifSession.setCallback(this);
                }

                midlet.platformRequest(buildJadUrl("http://update.push.example/dist/jad"));
                // Create the splash screen - the downloading of the jad & jar will happen there
                display.setCurrent(new SplashCanvas(this));
            } catch (final ConnectionNotFoundException e) {
                failReason = "ConnectionNotFoundException :" + e;
                reportFailure();
                finishWithCode(3);
            } catch (final Exception e) {
                failReason = "Exception :" + e;
                reportFailure();
                finishWithCode(3);
            }
        } else {
            // Direct path: the jad arrives in loadFromAdf, which then fetches the jar.
            downloader = new FileDownloader(this);
            // Download the needed jad
            downloader.downloadJad(buildJadUrl("http://update.push.example/dist/jad"));
        }
    }

    /**
     * Method for (possibly) deferring the launch of the application.
     *
     * A background midlet running in foreground shows a screen first and launches later.
     */
    private void launchOrDefer(final int status, boolean wait, boolean restart) {
        // A background midlet shown in foreground stores the arguments and lets InstallerCanvas
        // launch later through doLaunch. The clear accessors reset them to -1 and false.
        if (bgMode && !backgroundLaunch) {
            pendingStatus = status;
            pendingNotify = wait;
            pendingRestart = restart;
            display.setCurrent(new InstallerCanvas(this));
        } else {
            launchNow(status, wait, restart);
        }
    }

    /**
     * Launch the midlet and report "status" to the listener.
     */
    private void launchNow(final int status, boolean wait, boolean restart) {
        if (launchMidlet(midletId, wait, restart)) {
            // Inform the listener
            listener.setMode(status);
        } else {
            finishWithCode(3);
        }
    }

    /**
     * Complete the installation process and inform the listener about completion.
     *
     * @param resultCode
     */
    private void finishWithCode(final int resultCode) {
        this.resultCode = resultCode;

        // Code 110008 is not reported as a failure
        if (resultCode != 110008) {
            reportFailure();
        }

        // In foreground the listener is told only when the alert is dismissed in commandAction. In
        // background it is told now and resources are released.
        if (backgroundLaunch == false) {
            // Alert the user
            if (this.resultCode == 5) {
                showErrorAlert(Messages.getMessage(5));
            } else if (this.resultCode == 8) {
                showErrorAlert(Messages.getMessage(4));
            } else {
                showErrorAlert(Messages.getMessage(1));
            }
        } else {
            // Inform the listener about failure
            listener.setMode(this.resultCode);

            // Clean up the installer resources
            cleanup(true);
        }
    }

    /**
     * Creates an alert which informs the user about installation progress and allows cancellation.
     *
     * @return
     */
    private Alert createProgressAlert() {
        // If the alert has not been created then create it now.
        if (progressAlert == null) {
            progressAlert = new Alert(null, Messages.getMessage(3), null, null);
            progressAlert.setTimeout(Alert.FOREVER);
            progressAlert.addCommand(cancelCommand);
            progressAlert.setCommandListener(this);
            // Create an indefinite progress indicator
            final Gauge g = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
            progressAlert.setIndicator(g);
        }
        return progressAlert;
    }

    /**
     * Finish the installation process and inform the listener object about completing.
     *
     * @param running
     */
    private void finishFlow(boolean running) {
        // Ignore repeated calls
        synchronized (lock) {
            if (finished) {
                return;
            }
        }

        // The form is shown before branching, so both paths leave the installer screen.
        final Display disp = display;
        disp.setCurrent(form);

        // A running background midlet hands display checking to DisplayChecker and leaves finished
        // unset. Other cases mark finished, reset the notifications session and start StartupTask.
        if (bgMode && running) {
            // For bg midlets check the display state in a separate thread
            new Thread(new DisplayChecker(this)).start();
        } else {
            finished = true;
            if (notifSession != null) {
                notifSession.reset();
            }
            new Thread(new StartupTask(this)).start();
        }
    }

    /**
     * Handles an application event reported by the notifications manager.
     *
     * @param eventType the type of the event
     * @param appEvent the application the event is about
     */
    public final void putEntry(final String eventType, final NotificationKey appEvent) {
        final MidletDescriptor midletInfo = MidletDescriptor.find(midlet);
        // Install and update events for the suite clean up a background midlet but keep the
        // notifications session, so later events still arrive. A launch of the suite calls
        // finishFlow(true). This midlet's own launch or foreground switch calls finishFlow(false).
        if ((appEvent.name.equalsIgnoreCase("Notifications")) && (appEvent.vendor.equalsIgnoreCase("Nokia")) && ((eventType.equalsIgnoreCase("Installed")) || (eventType.equalsIgnoreCase("Updated")))) {
            if (bgMode) {
                cleanup(false);
            }
        } else if ((appEvent.name.equalsIgnoreCase("Notifications")) && (appEvent.vendor.equalsIgnoreCase("Nokia")) && ((eventType.equalsIgnoreCase("Launched")))) {
            finishFlow(true);
        } else if (appEvent.name.equalsIgnoreCase(midletInfo.getTitle()) && (appEvent.vendor.equalsIgnoreCase(midletInfo.getVendor()))
                && ((eventType.equalsIgnoreCase("Launched")) || eventType.equalsIgnoreCase("SwitchedToForeground"))) {
            finishFlow(false);
        }
    }

    /**
     * Function called after loading the JAD from the OTA server. This function will start downloading the jar from OTA server.
     */
    public final void loadFromAdf(final JADFile adf, final int bytesNeededToRegister) {
        // Retain the reference to JADFile
        this.jadFile = adf;
        final String version = adf.getProperty("MIDlet-Version");
        // A missing or invalid MIDlet-Version finishes with code 3 before any space check.
        if (version == null || !BoundsUtil.isValidVersion(version)) {
            failReason = "checkVersion failed";
            finishWithCode(3);
            return;
        }

        // Get the jar info
        final int jarSize = Integer.parseInt(adf.getProperty("MIDlet-Jar-Size"));

        try {
            // Check for size
            if (installStatus == 2) {
                // A fresh install (status 2) needs room for twice the jar plus the registration
                // bytes. A 300000 byte jar and 10000 bytes give 610000. The single-jar check below
                // then runs for every status.
                if (hasFreeSpace(jarSize * 2 + bytesNeededToRegister)) {
                    finishWithCode(8);
                    return;
                }
            }
            if (hasFreeSpace(jarSize + bytesNeededToRegister)) {
                finishWithCode(8);
                return;
            }

            // Present the application size
            jarSizeKb = jarSize / 1024;
            updateProgress(0, jarSizeKb);

            // Download the jar
            downloader.downloadJar(buildJadUrl("http://update.push.example/dist/jar"));

        } catch (final Exception e) {
            failReason = "Exception :" + e;
            finishWithCode(3);
            return;
        }
    }

    /**
     * Returns true when the install directory does not have more than the given number of bytes available.
     */
    private static boolean hasFreeSpace(final int bytesNeededToSave) throws IOException {
        FileConnection fc = null;
        boolean fileCreated = false;
        boolean hasSpace = false;
        String path = "file:///C:/predefjava/predefcollections";

        // The loop runs at most twice: the collections directory, then the apps and games
        // directory. A failure on the second throws instead of trying again.
        while ((!fileCreated)) {
            try {
                fc = (FileConnection) Connector.open(path);
                if (fc.exists()) {
                    fileCreated = true;
                    // The result is true when the available size is at most the requested byte
                    // count, and callers treat true as not enough room and finish with code 8. For
                    // example, 500000 bytes free against 610000 needed returns true.
                    final boolean hasfreeSpace = fc.availableSize() <= bytesNeededToSave;
                    if (hasfreeSpace) {
                        hasSpace = true;
                    }
                } else {
                    throw new IOException("Install directory not available");
                }
            } catch (final Throwable t) {
                hasSpace = false;
                fileCreated = false;
                if (ListCursor.equalsIgnoreCaseNullable("file:///C:/predefjava/predefappsgames", path)) {
                    throw new IOException("Install directory not available");
                }
                path = "file:///C:/predefjava/predefappsgames";
            } finally {
                FileUtil.closeConnection(fc);
            }
        }
        return hasSpace;
    }

    private void updateProgress(final int washere, final int total) {
        // A null alert means cancelled or cleaned up, so updates are skipped.
        if (progressAlert == null) {
            // Cancelled
            return;
        }
        final String[] strings = new String[]{Integer.toString(washere), Integer.toString(total)};
        final String progressString = Messages.getMessage(0, strings);
        progressAlert.setString(progressString);
        final Gauge barCopy = progressAlert.getIndicator();
        barCopy.setMaxValue(total);
        barCopy.setValue(washere);
    }

    /**
     * The jar file has been downloaded. Now the installation process can be started.
     *
     * @param jarFile
     */
    public final void loadFromJar(final JARFile jarFile) {
        updateProgress(jarSizeKb, jarSizeKb);
        try {
            // Remove the existing midlet before installing the new one
            if (installStatus != 2) {
                boolean clientAvailable = true;
                ShutdownClient client = null;
                try {
                    client = BoundsUtil.openShutdownClient();
                } catch (final MbException e) {
                    // Reason 10: no background session exists
                    if (e.getReason() != 10) {
                        throw e;
                    }
                    clientAvailable = false;
                }
                if (clientAvailable) {
                    try {
                        client.shutdown();
                    } finally {
                        if (client != null) {
                            client.reset();
                        }
                    }

                    synchronized (this) {
                        try {
                            // Pauses up to 3 s after the shutdown request, unless notified, before
                            // the old suite is removed.
                            wait(3000);
                        } catch (final InterruptedException ie) {
                        }
                    }
                }
                if (cancelled) {
                    return;
                }
                // From here on commandAction ignores the cancel command.
                installing = true;

                String error = null;
                boolean deregister = false;
                try {
                    // The result of this call decides whether the JMS uninstall fallback runs. An
                    // exception leaves it false, and its text is kept for the error message.
                    deregister = registerNotifications();
                } catch (final Exception e) {
                    error = e.toString();
                }
                if (!deregister) {
                    // Try a JMS uninstall if the CAM side uninstall fails
                    final Installer inst = Installer.getInstaller();
                    deregister = inst.uninstall(midletId);
                }

                if (deregister == false) {
                    throw new IOException("Both CAM and JMS uninstall failed, CAM exception= " + error);
                }

                synchronized (this) {
                    try {
                        wait(3000);
                    } catch (final InterruptedException ie) {
                    }

                }
            }
            // Check if we were able to find a suitable installation path earlier
            String targetDir = FileUtil.toFileUrl(installDir);
            // The fallback order is the previously installed directory, then the collections
            // directory, then the apps and games directory. Each probe overwrites installerPath,
            // so the path passed to install matches the directory that passed.
            if (installDir == null || !canWriteToDir(targetDir)) {
                targetDir = "file:///C:/predefjava/predefcollections";
                if (!canWriteToDir(targetDir)) {
                    targetDir = "file:///C:/predefjava/predefappsgames";
                    if (!canWriteToDir(targetDir)) {
                        throw new IOException("Install directory not available");
                    }
                }
            }
            final Installer installer = Installer.getInstaller();
            installing = true;

            final String jadPath = FileUtil.toPath(installerPath);
            final MIDletSuite midletSuite = installer.install(jadPath, jadFile, jarFile, false);

            // We successfully installed the application
            midletSuite.install(3);
            midletId = midletSuite.getMIDletId();


            // Restore the old attributes if necessary (update only)
            restoreAttributes(savedAttributes, midletSuite);
            final Integer savedTmp = savedJadAttributes;
            final String jadFilePath = midletSuite.getJADFilePath();
            if (savedTmp != null) {
                restoreAttributes(savedTmp, File.getFile(jadFilePath));
            }

            reportSuccess();


            // Launches and handles termination of the midlet
            launchOrDefer(2, true, false);

        } catch (final InstallerException e) {
            failReason = "Installation : " + e + ": errorCode=" + e.getErrorCode();
            finishWithCode(3);
            return;
        } catch (final IOException e) {
            failReason = "IOException : " + e;
            finishWithCode(3);
            return;
        } catch (final IllegalArgumentException e) {
            failReason = "IllegalArgumentException : " + e;
            finishWithCode(3);
            return;
        } catch (final MbException e) {
            failReason = "MbException : " + e;
            finishWithCode(3);
            return;
        } catch (final Exception e) { // for all cases
            failReason = "Exception : " + e;
            finishWithCode(3);
            return;
        }
    }

    private final boolean canWriteToDir(final String path) {
        FileConnection fc = null;
        boolean canWrite = false;
        // Cleared on every call, so after several calls it holds the last directory that passed
        // the write probe. The install below reads it as the target.
        installerPath = null;
        OutputStream fos = null;
        InputStream fis = null;
        try {
            fc = (FileConnection) Connector.open(path);
            if (fc.exists()) {
                final String installer = "installer";
                int i = 0;
                String file;
                do {
                    // The timestamp and counter are added as numbers before string concatenation.
                    // Each attempt therefore makes a new numeric name such as
                    // "1000_installer.tmp", and writing repeats until one attempt succeeds.
                    file = System.currentTimeMillis() + i++ + "_installer.tmp";
                    file = FileUtil.joinPath(path, file);
                } while (!FileUtil.writeFile(file, installer.getBytes()));
                FileUtil.deleteFile(file);
                installerPath = path;
                return true;
            }
            return false;
        } catch (final Throwable t) {
            // will return false
        } finally {
            FileUtil.closeInput(fis);
            FileUtil.closeOutput(fos);
            FileUtil.closeConnection(fc);
        }
        return canWrite;
    }

    /**
     * Connects to the notifications service.
     *
     * @param pendingNotify true to use the short connect timeout
     * @return true when connected, false when the connection failed with reason 10
     */
    private boolean awaitNotifications(final boolean pendingNotify) throws MbException {
        SubscriptionClient client = null;
        try {
            // Connect
            try {
                final String autoStart = this.midlet.getAppProperty("Nokia-MIDlet-auto-start");
                // Auto-start background midlets launched in background get the longest timeouts.
                // The pendingNotify flag selects the shortest.
                if ((ListCursor.equalsIgnoreCaseNullable(autoStart, "yes") || ListCursor.equalsIgnoreCaseNullable(autoStart, "once"))
                        && bgMode && backgroundLaunch) {
                    // The initial timeout when connecting is 60 seconds
                    // The timeout when sending a request is 10 seconds
                    client = (SubscriptionClient) BoundsUtil.connect(60000, 10000);
                } else if (pendingNotify) {
                    // The initial timeout is 3 seconds
                    // The timeout when sending a request is 1 second
                    client = (SubscriptionClient) BoundsUtil.connect(3000, 1000);
                } else {
                    // The initial timeout is 20 seconds
                    // The timeout when sending a request is 1 second
                    client = (SubscriptionClient) BoundsUtil.connect(20000, 1000);
                }

                // The client only tests the connection and is reset in finally even on success.
                return true;
            } catch (final MbException mbe) {
                // Reason 10 becomes a false return. Any other reason propagates to the caller.
                if (mbe.getReason() != 10) {
                    throw mbe;
                }
            }
            return false;
        } finally {
            if (client != null) {
                client.reset();
            }
        }
    }

    /**
     * Launch the midlet and wait for notifications.
     *
     * @param midletId
     * @param autoLaunch
     * @param pendingRestart
     * @return true when the midlet was successfully launched
     */
    private boolean launchMidlet(final int midletId, final boolean autoLaunch, final boolean pendingRestart) {
        boolean launchResult;
        try {
            // A successful connect counts as a launch. Resources are released and true is returned
            // without starting anything.
            if (awaitNotifications(autoLaunch)) {
                cleanup(true);
                return true;
            }

            String midletTitle = null;
            String midletVendor = null;
            // This holds for a restart, a foreground midlet, or a background midlet shown in
            // foreground. Otherwise title and vendor stay null and the restart properties are left
            // out below.
            if (pendingRestart || (!(bgMode) || ((bgMode) && (backgroundLaunch != true)))) {
                final MidletDescriptor info = MidletDescriptor.find(midlet);

                midletTitle = info.getTitle();
                midletVendor = info.getVendor();
            }

            if (pendingRestart) {
                if (bgMode) {
                    // hide
                    restoreScreen();
                    // exit application
                    cleanup(true);
                }
                final boolean midletIsBgApp = bgMode;
                final String platformRequestUrl = "localapp://jam/launch?midlet-name=Notifications;midlet-vendor=Nokia"
                        + ";com.nokia.notifications.LaunchMode=bg"
                        + ";com.nokia.notifications.restart_vendor=" + midletVendor
                        + ";com.nokia.notifications.restart_name=" + midletTitle
                        + ";com.nokia.notifications.restart_midletNumber=" + midletNumber
                        + ";com.nokia.notifications.restart_is_bg_app=" + (midletIsBgApp == true ? "true" : "false");

                midlet.platformRequest(platformRequestUrl);
                synchronized (this) {
                    try {
                        this.wait(3000);
                    } catch (final InterruptedException ie) {
                    }
                }

            } else {

                if (bgMode && (backgroundLaunch != true)) {
                    restoreScreen();
                    // exit the installer application
                    cleanup(true);
                    // Close the Upgrade Progress screen
                    final Display disp = display;
                    final Displayable disable = disp.getCurrent();
                    if ((disable != null) && !(disable instanceof Canvas)) {
                        disp.setCurrent(new BlankCanvas());
                    }
                    LCDUIUtils.setCurrent(disp, null, null);
                }
                
                final boolean midletIsBgApp = bgMode;
                final String launchMode = "bg";
                String restartVendor = midletVendor;
                String restartName = midletTitle;

                final Hashtable properties = new Hashtable();
                properties.put("com.nokia.notifications.LaunchMode", launchMode);
                // Restart properties are only added when title and vendor were read above, so a
                // background launch sends just the launch mode.
                if ((restartName != null) && (restartVendor != null)) {
                    properties.put("com.nokia.notifications.restart_vendor", restartVendor);
                    properties.put("com.nokia.notifications.restart_name", restartName);
                    properties.put("com.nokia.notifications.restart_midletNumber", "" + midletNumber);
                    properties.put("com.nokia.notifications.restart_is_bg_app", (midletIsBgApp == true ? "true" : "false"));

                }

                Launcher.getLauncher().launchMIDlet(midletId, properties, null);
                synchronized (this) {
                    try {
                        this.wait(3000); // Give the system time to start the background midlet
                    } catch (final InterruptedException ie) {
                    }
                }

                // A background midlet running in foreground waits a further 3 s, 6 s in total.
                if (bgMode && (backgroundLaunch != true)) {
                    synchronized (this) {
                        try {
                            this.wait(3000); // Give the system time to start the background midlet
                        } catch (final InterruptedException ie) {
                        }
                    }
                }
            }
            launchResult = true;
        } catch (final Exception e) {
            launchResult = false;
            // Before returning false, a background midlet shown in foreground pauses, puts the
            // form up without waiting for foreground, and pauses again.
            if (bgMode && (backgroundLaunch != true)) {
                waitBriefly();
                final Display disp = this.display;
                final Form disable = this.form;
                try {
                    LCDUIUtils.setCurrentNoWaitForForeground(disp, disable);
                } catch (final Exception e1) {
                } // ignore
                waitBriefly();
            }

            failReason = "Launch failed: " + e;
        }
        return launchResult;
    }

    /**
     * Waits for up to three seconds.
     */
    private void waitBriefly() {
        synchronized (this) {
            try {
                this.wait(3000);
            } catch (final InterruptedException ie) {
            }
        }
    }

    private boolean registerNotifications() {

        // Make sure we have the notifications manager available
        NotificationsManager notifSession;
        // Reuses the installer's session when one exists. A session fetched here is reset in
        // finally.
        if (this.notifSession != null) {
            notifSession = this.notifSession;
        } else {
            notifSession = NotificationsManager.getInstance();
        }
        try {
            // Validate
            final String name = "Notifications";
            final String vendor = "Nokia";

            if (name.length() > 100) {
                throw new IllegalArgumentException("Name string too long");
            }
            if (vendor.length() > 100) {
                throw new IllegalArgumentException("Vendor string too long");
            }
            final NotificationKey key = new NotificationKey(name, vendor);
            notifSession.register(key);
            // Returns true or throws; it never returns false.
            return true;
        } finally {
            if (this.notifSession == null) {
                // The session was created here, release it
                notifSession.reset();
            }
        }
    }

    /**
     * Progress of the jar download. The parameter holds the amount downloaded so far.
     *
     * @param size
     */
    public final void setIndex(final int size) {
        updateProgress(size, jarSizeKb);
    }

    /**
     * Function called prematurely if the loading of the jad or the jar cannot be completed. Appropriate error handling is done here.
     */
    public final void setRange(final int httpResponseCode, final int clientCode) {
        downloader = null;
        jadFile = null;

        // A user cancel has already reported the failure and notified the listener in cancel(), so
        // only the downloader and jad are dropped.
        if (this.cancelledByUser) {
            return;
        }

        // Check status
        if (httpResponseCode == HttpConnection.HTTP_NOT_FOUND) { // 404
            finishWithCode(5);
            return;
        }
        final int returnCode;
        if (httpResponseCode != -1) {
            // HTTP error
            returnCode = 100000 + httpResponseCode;
        } else if (clientCode != -1) {
            // GUI client error
            returnCode = 100000 + (clientCode + 10000);
        } else {
            // Generic failure
            returnCode = 100000;
        }
        finishWithCode(returnCode);

    }

    public final void commandAction(final Command c, final Displayable s) {
        if (c == cancelCommand) {
            // While installing, the cancel command does nothing.
            if (installing) {
                // Ignore the command
            } else {
                // Cancel while downloading
                cancelledByUser = true;

                // User cancellation results in a failed installation attempt
                cancel();
            }
        } else if (c == Alert.DISMISS_COMMAND) {
            // Return to the previous screen
            restoreScreen();
            // Inform the listener
            listener.setMode(resultCode);
            // Clean up
            cleanup(true);
        }
    }

    private void showAlert(final Alert alert) {
        final Display disp = display;
        disp.setCurrent(alert, form);
    }

    private void showErrorAlert(final String error) {
        errorAlert = new Alert(null, error, null, AlertType.ERROR);
        errorAlert.setTimeout(Alert.FOREVER);
        errorAlert.setCommandListener(this);
        showAlert(errorAlert);
    }

    private void restoreScreen() {
        final Display disp = display;
        // The previous screen is restored only once. Later calls show the form.
        if (previousScreen != null) {
            disp.setCurrent(previousScreen);
            previousScreen = null;
        } else {
            disp.setCurrent(form);
        }
    }

    private static final void restoreAttributes(final Integer attrs, final File file) {
        if (attrs != null) {
            file.setAttributes(attrs.intValue());
        }
    }

    /**
     * Clean up the resources used during the install process.
     *
     */
    private void cleanup(boolean nullNetworkSession) {
        jadFile = null;
        if (progressAlert != null) {
            // Detaching the indicator and listener stops the released alert from calling back.
            progressAlert.setIndicator(null);
            progressAlert.setCommandListener(null);
            progressAlert.removeCommand(cancelCommand);
            progressAlert = null;
        }
        if (errorAlert != null) {
            errorAlert.setCommandListener(null);
            errorAlert = null;
        }

        downloader = null;

        // false keeps the notifications session for later events.
        if (nullNetworkSession && notifSession != null) {
            notifSession.reset();
            notifSession = null;
        }
    }

    private String buildJadUrl(final String jadUrl) {
        String url = jadUrl;
        // For example, base ".../jad" becomes ".../jad?platform=<encoded>&RMCODE=<code>&mcc=<id>".
        // A null rmCode is appended as the text "null".
        url += "?platform=" + UrlCodec.urlEncode(System.getProperty("microedition.platform"));
        url += "&RMCODE=" + rmCode;
        url += "&mcc=" + DeviceInfo.getNetworkId();
        return url;
    }

    private String findJadFile() {
        String path;
        // The count is reset here. The second directory is searched only when the first has no
        // match.
        this.jadCount = 0;
        path = findJadIn(FileSystem.getFileSystem().getSystemFilePath(12), "*.jad");
        if (path == null) {
            path = findJadIn(FileSystem.getFileSystem().getSystemFilePath(13), "*.jad");
        }

        return path;
    }

    /**
     * Finds a jad file in the specified directory.
     *
     *
     * @return the path to discovered jad file.
     */
    private String findJadIn(final String directoryPath, final String mask) {
        String path = null;

        try {
            final File dir = File.getFile(directoryPath);
            final File[] list = dir.listContents(true, mask);
            File fl;
            String name;
            if (list != null) {
                for (final File file : list) {
                    fl = file;
                    name = fl.getName();
                    // Every file starting with either prefix is counted. The path returned is the
                    // last match in listing order.
                    if (name.startsWith("napi_ALL") || name.startsWith("Notifications")) {
                        path = fl.getPath();
                        this.jadCount++;
                    }
                }
            }
        } catch (final Exception e) {
        } // ignore

        return path;
    }

    /**
     * Sends the "fail" request to the server.
     */
    private synchronized void reportFailure() {
        // At most one failure report per show or open, since resetState clears the flag.
        if (this.stopReported) {
            return;
        }
        this.stopReported = true;
        this.sendReport(false);
    }

    /**
     * Sends the "success" request to the server.
     */
    private synchronized void reportSuccess() {
        if (this.successReported) {
            return;
        }
        this.successReported = true;
        this.sendReport(true);
    }

    /**
     * Sends a request to server.
     * @param success type of the request: "success" or "fail".
     */
    private synchronized void sendReport(final boolean success) {
        final String reportUrl = buildReportUrl("http://update.push.example/dist/report_status.php", success);

        synchronized (this) {
            try {
                // no errors will be reported
                new RequestThread(reportUrl).start();
                // Waits up to 2 s for the request thread unless notified. Exceptions are
                // swallowed, so a report never interrupts the install flow.
                this.wait(2000);
            } catch (final Exception e) {
            }
        }

    }

    /**
     * Builds the request URL. Adds all parameters that server needs to send result report.
     *
     * @param urlFormat string that defines general structure of the url.
     * @param success type of the request: "success" or "fail".
     * @return request url.
     */
    private synchronized String buildReportUrl(final String urlFormat, final boolean success) {
        final StringBuffer reportUrl = new StringBuffer(urlFormat);
        reportUrl.append("?platform=").append(UrlCodec.urlEncode(Launcher2.getPlatformName()));
        reportUrl.append("&RMCODE=").append(rmCode);
        reportUrl.append("&uniqueIdentifier=").append(DeviceInfo.getHashedImei());
        reportUrl.append("&applicationName=").append(UrlCodec.urlEncode(midlet.getAppProperty("MIDlet-Name")));
        reportUrl.append("&applicationVersion=").append(UrlCodec.urlEncode(midlet.getAppProperty("MIDlet-Version")));
        reportUrl.append("&reportType=").append(success ? "success" : "fail");
        reportUrl.append("&jmsInstallationStatus=").append(jmsStatus);
        reportUrl.append("&origInstallStatus=").append(installStatus);
        reportUrl.append("&installedVersion=").append(installedVersion);
        // The requested version is the version field, not the parsed numbers.
        reportUrl.append("&requestedVersion=").append(version);
        reportUrl.append("&downloadStoppedByUser=").append(cancelledByUser);
        reportUrl.append("&apinstallResult=").append(resultCode);
        reportUrl.append("&failReason=").append(UrlCodec.urlEncode(failReason));
        reportUrl.append("&mcc=").append(DeviceInfo.getNetworkId());
        reportUrl.append("&reportStatusVersion=").append("1.0");
        return reportUrl.toString();
    }

    /**
     * @param obj Object to get readiness for
     */
    static boolean isReady(NotificationInstaller obj) {
        return obj.ready;
    }

    /**
     * @param obj Object to set readiness of
     */
    static boolean markReady(NotificationInstaller obj) {
        return obj.ready = true;
    }

    /**
     * @param obj Object to get the form for
     */
    static Form getForm(NotificationInstaller obj) {
        return obj.form;
    }

    /**
     * @param obj Object to get the display for
     */
    static Display getDisplay(NotificationInstaller obj) {
        return obj.display;
    }

    /**
     * @param obj Object to create and get progress alert for
     */
    static Alert getProgressAlert(NotificationInstaller obj) {
        return obj.createProgressAlert();
    }

    /**
     * @param obj The object
     */
    static int getPendingStatus(NotificationInstaller obj) {
        return obj.pendingStatus;
    }

    /**
     * @param obj The object
     */
    static boolean isPendingNotify(NotificationInstaller obj) {
        return obj.pendingNotify;
    }

    /**
     * @param obj The object
     */
    static boolean isPendingRestart(NotificationInstaller obj) {
        return obj.pendingRestart;
    }

    /**
     * @param obj The object to launch
     */
    static void doLaunch(NotificationInstaller obj, int status, boolean notify, boolean restart) {
        // Launches directly, bypassing the deferral in launchOrDefer.
        obj.launchNow(status, notify, restart);
    }

    /**
     * @param obj The object
     */
    static int clearPendingStatus(NotificationInstaller obj) {
        return obj.pendingStatus = -1;
    }

    /**
     * @param obj The object
     */
    static boolean clearPendingNotify(NotificationInstaller obj) {
        return obj.pendingNotify = false;
    }

    /**
     * @param obj The object
     */
    static boolean clearPendingRestart(NotificationInstaller obj) {
        return obj.pendingRestart = false;
    }

    /**
     * @param obj The object to finish
     */
    static void doFinish(NotificationInstaller obj, boolean hasJid) {
        obj.finishFlow(hasJid);
    }

    /**
     * @param obj to mark as installing
     */
    static boolean markInstalling(NotificationInstaller obj) {
        return obj.installing = true;
    }

    /**
     * @param obj The object
     */
    static void showAlertFor(NotificationInstaller obj, Alert alert) {
        obj.showAlert(alert);
    }

    /**
     * @param obj The object
     */
    static boolean isInstalled(NotificationInstaller obj) {
        final String path = obj.findJadFile();
        if (path == null) {
            return false;
        }

        // Installed means a matching jad exists and the version taken from its path is valid.
        final String installVersion = BoundsUtil.extractVersion(path);
        if ((installVersion == null) || (!BoundsUtil.isValidVersion(installVersion))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param obj The object
     */
    static void retryLaunch(NotificationInstaller obj) {
        // Status 2 with the restart flag. A background midlet shown in foreground is deferred
        // again.
        obj.launchOrDefer(2, false, true);
    }

    /**
     * @param obj The object
     */
    static void cancelFromOutside(NotificationInstaller obj) {
        obj.cancel();
    }

    /**
     * @param obj The object
     */
    static void failFromOutside(NotificationInstaller obj) {
        obj.finishWithCode(3);
    }
}
