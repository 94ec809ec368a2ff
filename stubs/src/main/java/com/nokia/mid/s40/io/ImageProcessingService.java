/*
 * Stand-in for the phone's image scaler, the "nokia.image-processing" service (Scale), which MicroEmulator lacks.
 * It reads the picture through the emulator's JSR-75 file system, scales it down (never up) to fit within the
 * limits max_hres x max_vres with its aspect kept, and writes it as a JPEG of at most max_kb, lowering the quality
 * step by step from the asked one (and then the size) until it fits, into a new file beside the original
 * (<name>_scaled.jpg, or _scaled2, ...). It answers "Complete" with the new file's file:/// URL, which the app opens
 * as it is; "FileNotFound" or "ImageTypeNotSupported" when the picture cannot be read. The work is done with the
 * desktop JVM's java.awt.image and javax.imageio.
 */
package com.nokia.mid.s40.io;

import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.midlet.MIDlet;

public class ImageProcessingService extends LocalMessageService {
    ImageProcessingService(MIDlet midlet) {
        super(midlet, "1.0");
    }

    protected void handle(String name, long transId, int transTag, DataDecoder request) throws IOException {
        if (!name.equals("Scale")) {
            throw new IOException("nokia.image-processing: no request " + name);
        }
        String filename = request.getString(11);
        // the app sends the path without "file:///" (it cuts the picker's URL after 8 characters)
        String url = filename.startsWith("file:") ? filename : "file:///" + trimSlashes(filename);
        long maxWidth = 0, maxHeight = 0, maxKb = 0;
        request.getStart(15);
        while (request.listHasMoreItems()) {
            String limit = request.getName();
            long value = request.getInteger(request.getType());
            if (limit.equals("max_hres")) {
                maxWidth = value;
            } else if (limit.equals("max_vres")) {
                maxHeight = value;
            } else if (limit.equals("max_kb")) {
                maxKb = value;
            }
        }
        request.getEnd(15);
        int quality = (int) request.getInteger(2);

        DataEncoder answer = event(name, transId, transTag);
        BufferedImage picture;
        try {
            picture = read(url);
        } catch (IOException e) {
            answer.put(10, "status", "FileNotFound");
            queue(answer);
            return;
        }
        if (picture == null) {
            answer.put(10, "status", "ImageTypeNotSupported");
            queue(answer);
            return;
        }
        double scale = 1;
        if (maxWidth > 0) {
            scale = Math.min(scale, (double) maxWidth / picture.getWidth());
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (double) maxHeight / picture.getHeight());
        }
        byte[] jpeg;
        while (true) {
            jpeg = jpeg(scaled(picture, scale), quality);
            if (maxKb <= 0 || jpeg.length <= maxKb * 1024) {
                break;
            }
            if (quality > 10) {
                quality = Math.max(10, quality - 10);
            } else {
                scale *= 0.75;
            }
        }
        String scaledUrl = write(url, jpeg);
        answer.put(10, "status", "Complete");
        answer.put(11, "filename", scaledUrl);
        queue(answer);
    }

    private static String trimSlashes(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /** The picture at url; null if it is no picture ImageIO reads. An IOException if it cannot be read. */
    private static BufferedImage read(String url) throws IOException {
        FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
        byte[] bytes;
        try {
            if (!file.exists() || file.isDirectory()) {
                throw new IOException("no file " + url);
            }
            InputStream in = file.openInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            file.close();
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return null; // a broken picture
        }
    }

    /** The picture at scale (at most 1), on white where it is transparent, as JPEG has no transparency. */
    private static BufferedImage scaled(BufferedImage picture, double scale) {
        int width = Math.max(1, (int) Math.round(picture.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(picture.getHeight() * scale));
        Image source = picture;
        if (width != picture.getWidth() || height != picture.getHeight()) {
            source = picture.getScaledInstance(width, height, Image.SCALE_AREA_AVERAGING);
        }
        BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.drawImage(source, 0, 0, Color.WHITE, null);
        g.dispose();
        return result;
    }

    private static byte[] jpeg(BufferedImage picture, int quality) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(1, Math.min(100, quality)) / 100f);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
        try {
            writer.setOutput(out);
            writer.write(null, new IIOImage(picture, null, null), param);
        } finally {
            out.close();
            writer.dispose();
        }
        return bytes.toByteArray();
    }

    /** Writes the JPEG into a new file beside the picture at url; returns its URL. */
    private static String write(String url, byte[] jpeg) throws IOException {
        int slash = url.lastIndexOf('/');
        int dot = url.lastIndexOf('.');
        String base = dot > slash ? url.substring(0, dot) : url;
        for (int n = 1; ; n++) {
            String target = base + "_scaled" + (n == 1 ? "" : String.valueOf(n)) + ".jpg";
            FileConnection file = (FileConnection) Connector.open(target, Connector.READ_WRITE);
            try {
                if (file.exists()) {
                    continue;
                }
                file.create();
                OutputStream out = file.openOutputStream();
                try {
                    out.write(jpeg);
                } finally {
                    out.close();
                }
                return target;
            } finally {
                file.close();
            }
        }
    }
}
