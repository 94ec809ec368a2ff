package com.jalrevel.midlet.messenger;

import static com.jalrevel.midlet.messenger.Phone.call;
import static com.jalrevel.midlet.messenger.Phone.field;
import static com.jalrevel.midlet.messenger.Phone.tap;
import static com.jalrevel.midlet.messenger.Phone.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;
import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Photos in Alice's conversation with Bob, in the running app against the stand-in server: the camera (J20), where
 * Close on the viewfinder and Retake on the preview leave the conversation as it was, and the photo accepted goes up
 * in a multipart body that the server decodes to the very picture taken, in the message Bob gets; the gallery (J21),
 * where Back leaves the conversation and a picture chosen goes up scaled down to 640 pixels; and Show photo, paging
 * through Bob's message with two photos (J22); a photo Bob sends shows as one as it arrives.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the conversation is opened once, by the first test
public class PhotosIT extends PhoneWithServer {
    private static Object conversation;

    @Test
    public void a_cameraPhotoAfterCloseAndRetake() throws Exception {
        conversation = Phone.openConversationOfAlice("t_id.7001");
        int messages = messageCount();
        openPhotoMenu("Camera");
        tap(200, 380); // Close on the viewfinder
        assertEquals(conversation, waitFor("ConversationScreen"));
        assertEquals(messages, messageCount());

        openPhotoMenu("Camera");
        tap(120, 380); // the shutter
        Object preview = waitFor("PreviewScreen");
        // Kept from the first preview, because its imageData is checked after Retake and again
        // after the second shot.
        Object camera = field(preview, "owner8");
        tap(field(field(preview, "actionBar"), "closeButton")); // Retake
        viewfinder();
        // Retake drops the bytes of the shot it discards.
        assertNull("the photo retaken is kept", field(camera, "imageData"));
        tap(120, 380);
        preview = waitFor("PreviewScreen");
        byte[] taken = (byte[]) field(camera, "imageData");
        // Read before Accept, so that photoBobGetsAfter waits for a newer message; read after, it
        // could already be the new photo and the wait would never end.
        String before = newestForBob();
        tap(field(field(preview, "actionBar"), "playButton")); // Accept
        byte[] received = photoBobGetsAfter(before);
        assertArrayEquals("the server has not the photo taken", taken, received);
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(received)).getHeight());
        assertEquals(conversation, waitFor("ConversationScreen"));
    }

    @Test
    public void b_galleryPhotoAfterBack() throws Exception {
        BufferedImage picture = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Graphics g = picture.getGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 600, 900);
        File file = new File(Phone.PRIVATE_DIR.getParentFile(), "Images/beach.jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(picture, "jpg", file);
        int messages = messageCount();
        List gallery = openGallery();
        // Only a BACK command is issued; the assertions below then check that the conversation
        // came back unchanged.
        for (Object command : (Vector<?>) call(gallery, "getCommands")) {
            if (((Command) command).getCommandType() == Command.BACK) {
                Phone.display().commandAction((Command) command, gallery);
            }
        }
        Thread.sleep(1500); // the app tries its fallback connection half a second after an answer without a file
        assertEquals(conversation, waitFor("ConversationScreen"));
        assertEquals(messages, messageCount());

        String before = newestForBob();
        gallery = openGallery();
        Phone.display().commandAction(List.SELECT_COMMAND, gallery);
        BufferedImage received = ImageIO.read(new ByteArrayInputStream(photoBobGetsAfter(before)));
        // 1200x900 scaled to a 640-pixel width keeps 4:3, since 900 * 640 / 1200 = 480.
        assertEquals("640x480", received.getWidth() + "x" + received.getHeight());
    }

    @Test
    public void c_showPhotoPagesThroughTwo() throws Exception {
        Object rows = field(conversation, "model");
        // The first message with exactly two photos is scrolled into view and tapped; without one,
        // the Show photo menu item is not there.
        for (int i = 0; i < (Integer) call(rows, "getItemCount"); i++) {
            Object message = call(call(rows, "getEntry", i), "getTag");
            if (message != null && (Integer) call(call(message, "getPhotoAttachments"), "size") == 2) {
                call(rows, "jumpToItem", i);
                Phone.settle();
                tap(call(rows, "getEntry", i));
                break;
            }
        }
        tap(Phone.menuItem("Show photo"));
        Object page = waitFor("ResultPage");
        assertEquals("1/2", call(field(page, "pageLabel"), "getText"));
        tap(field(page, "prevButton")); // the one to the right, the next
        // The page must be a new ResultPage object, not the first one relabelled, and show 2/2.
        Phone.waitUntil("no page 2/2", () -> Phone.shown("ResultPage") != page
                && "2/2".equals(call(field(Phone.shown("ResultPage"), "pageLabel"), "getText")));
        Object second = Phone.shown("ResultPage");
        // Paging only asks for the photo, so the test waits for the request to start, not for the
        // picture.
        Phone.waitUntil("the second photo does not come", () -> (Boolean) field(second, "loadRequested"));
    }

    @Test
    public void d_photoFromBobShowsAsItArrives() throws Exception {
        // Counted before Bob's send, so the wait is for exactly one more photo message.
        int photos = photoMessages().size();
        // (?s) lets .* cross newlines, and the greedy leading .* takes the last "url" in the
        // answer; without a match the whole answer comes back unchanged.
        String url = newestForBob().replaceFirst("(?s).*\"url\":\"([^\"]*)\".*", "$1");
        String id = Phone.serverBody("/graph/me/photos?method=POST&access_token=bob-token&url="
                + URLEncoder.encode(url, "UTF-8")).replaceFirst(".*\"id\":\"([^\"]*)\".*", "$1");
        assertEquals(200, Phone.serverAnswers("/graph/?id=t_id.7001&method=POST&access_token=bob-token&media=" + id));
        Phone.waitUntil("Bob's photo does not show as a photo", () -> photoMessages().size() == photos + 1);
        // its thumbnail is the square the conversation asks for (width = height), not a strip of the photo's middle
        Object newest = photoMessages().get(photos);
        String thumbnail = (String) call(call(call(newest, "getPhotoAttachments"), "get", 0), "getImageUrl");
        // matches() must cover the whole URL and \1 repeats the width's digits, so "...?w=96&h=96"
        // passes while "...&w=96&h=960" or "...&w=96&h=48" fail.
        assertTrue(thumbnail, thumbnail.matches(".*[?&]w=(\\d+)&h=\\1"));
    }

    /** The messages in the conversation that show a photo, oldest first. */
    private static java.util.List<Object> photoMessages() throws Exception {
        Object rows = field(conversation, "model");
        java.util.List<Object> messages = new java.util.ArrayList<>();
        for (int i = 0; i < (Integer) call(rows, "getItemCount"); i++) {
            Object message = call(call(rows, "getEntry", i), "getTag");
            // Rows whose tag is null carry no message and are skipped.
            if (message != null && (Integer) call(call(message, "getPhotoAttachments"), "size") > 0) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** Taps the input row's left icon and the entry of its menu. */
    private static void openPhotoMenu(String entry) throws Exception {
        // fieldOrNull lets the wait poll while the input row is still being built, instead of
        // failing.
        Phone.waitUntil("the input row is not built", () -> Phone.fieldOrNull(conversation, "leftItem") != null);
        Phone.settle();
        tap(field(conversation, "leftItem"));
        tap(Phone.menuItem(entry));
        if (entry.equals("Camera")) {
            viewfinder();
        }
    }

    /** Waits for the camera's canvas, which shows the viewfinder. */
    private static void viewfinder() throws Exception {
        Phone.waitUntil("no viewfinder", () -> Phone.canvas().getClass().getName().equals("unnamed.VideoScreen"));
        Phone.settle();
    }

    /** Opens the gallery, the phone's file picker, and waits for its list of pictures. */
    private static List openGallery() throws Exception {
        openPhotoMenu("Gallery");
        Phone.waitUntil("no gallery", () -> Phone.canvas() instanceof List);
        return (List) Phone.canvas();
    }

    private static int messageCount() throws Exception {
        return (Integer) call(field(conversation, "model"), "getItemCount");
    }

    private static String newestForBob() throws Exception {
        return Phone.fql("bob-token", "SELECT attachment_map FROM unified_message WHERE thread_id='t_id.7001' "
                + "ORDER BY timestamp DESC LIMIT 1");
    }

    /** The photo, as the server serves it, of the message Bob gets after this newest one. */
    private static byte[] photoBobGetsAfter(String before) throws Exception {
        // Fails after the wait's limit if no newer message reaches Bob.
        Phone.waitUntil("Bob does not get the photo", () -> !newestForBob().equals(before));
        String url = newestForBob().replaceFirst("(?s).*\"url\":\"([^\"]*)\".*", "$1");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            // Copies byte by byte until read returns -1 at the end of the stream.
            for (int b = in.read(); b >= 0; b = in.read()) {
                photo.write(b);
            }
        }
        return photo.toByteArray();
    }
}
