/*
 * Stand-in for the phone's file picker, the "nokia.file-ui" service (FileSelect), which MicroEmulator lacks. It
 * walks the folders of the emulator's JSR-75 file system (all roots, but not the app's private folder) and shows
 * their pictures (jpg, jpeg, png, gif) as a List in place of the app's screen. Choosing one answers "OK" with that
 * file's file:/// URL; Back answers "OK_back" (cancelled). Either way the app's screen comes back, and the answer is
 * queued only then: the app's receive() waits for the user. It speaks protocol 1.2 only.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class FileUiService extends LocalMessageService implements CommandListener {
    private static final String[] PICTURES = {".jpg", ".jpeg", ".png", ".gif"};

    private final Vector<String> urls = new Vector<String>();
    private List list;
    private Displayable previous;
    private long transId;
    private int transTag;
    private boolean otherVersion;

    FileUiService(MIDlet midlet) {
        super(midlet, "1.2");
    }

    /**
     * The picker speaks protocol 1.2 only. Asked for another version (the app's fallback to 1.0 when a selection
     * ends without a file, Back among them), it answers the version empty, which the app reads as not supported, and
     * the request "Failed", without showing the picker again.
     */
    protected String answerVersion(String requested) {
        otherVersion = !requested.equals("1.2");
        return otherVersion ? "" : "1.2";
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        if (!name.equals("FileSelect")) {
            throw new IOException("nokia.file-ui: no request " + name);
        }
        if (otherVersion) {
            DataEncoder answer = event(name, transId, transTag);
            answer.put(10, "status", "Failed");
            queue(answer);
            return;
        }
        this.transId = transId;
        this.transTag = transTag;
        list = new List("Gallery", List.IMPLICIT);
        urls.removeAllElements();
        Vector<String> roots = new Vector<String>();
        for (Enumeration<?> e = FileSystemRegistry.listRoots(); e.hasMoreElements(); ) {
            String root = ((String) e.nextElement()).toLowerCase();
            if (!roots.contains(root)) { // S40 drive names are not case-sensitive: "C:/" is "c:/"
                roots.addElement(root);
                walk("file:///" + root);
            }
        }
        list.addCommand(new Command("Back", Command.BACK, 1));
        list.setCommandListener(this);
        Display display = Display.getDisplay(midlet);
        previous = display.getCurrent();
        display.setCurrent(list);
    }

    /** Adds the pictures of a folder and of its subfolders to the list. */
    private void walk(String folder) throws IOException {
        String hidden = System.getProperty("fileconn.dir.private");
        if (hidden != null && folder.equalsIgnoreCase(hidden)) {
            return;
        }
        Vector<String> names = new Vector<String>();
        FileConnection dir = (FileConnection) Connector.open(folder, Connector.READ);
        try {
            for (Enumeration<?> e = dir.list(); e.hasMoreElements(); ) {
                names.addElement((String) e.nextElement());
            }
        } finally {
            dir.close();
        }
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++) {
            String name = names.elementAt(i);
            if (name.endsWith("/")) {
                walk(folder + name);
            } else if (isPicture(name)) {
                urls.addElement(folder + name);
                list.append(folder.substring("file:///".length()) + name, null);
            }
        }
    }

    private static boolean isPicture(String name) {
        for (int i = 0; i < PICTURES.length; i++) {
            if (name.toLowerCase().endsWith(PICTURES[i])) {
                return true;
            }
        }
        return false;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (displayable != list) {
            return; // answered already
        }
        list = null;
        DataEncoder answer = event("FileSelect", transId, transTag);
        int chosen = ((List) displayable).getSelectedIndex();
        if (command == List.SELECT_COMMAND && chosen >= 0) {
            String url = urls.elementAt(chosen);
            long size = 0;
            try {
                FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
                try {
                    size = file.fileSize();
                } finally {
                    file.close();
                }
            } catch (IOException e) {
                // the size is only information
            }
            answer.put(10, "status", "OK");
            answer.putStart(16, "files");
            answer.putStart(14, "file");
            answer.put(10, "name", url.substring(url.lastIndexOf('/') + 1));
            answer.put(11, "folder", url.substring(0, url.lastIndexOf('/') + 1));
            answer.put(11, "url", url);
            answer.put(0, "selected", true);
            answer.put(7, "size", size);
            answer.putEnd(14, "file");
            answer.putEnd(16, "files");
        } else {
            answer.put(10, "status", "OK_back");
        }
        Display.getDisplay(midlet).setCurrent(previous);
        previous = null;
        queue(answer);
    }
}
