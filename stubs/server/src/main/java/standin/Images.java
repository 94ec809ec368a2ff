package standin;

import java.awt.*;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * Stand-in for the Messenger backend (not the real service): the pictures it serves, drawn on the fly (profile
 * pictures, sticker and pack images, seeded photos) or scaled from stored uploads. Drawing uses shapes only, no fonts.
 */
final class Images {
	private Images() { }

	static int clamp(int v) { return Math.max(1, Math.min(v, 1024)); }

	private static BufferedImage canvas(int w, int h, Graphics2D[] g) {
		BufferedImage img = new BufferedImage(clamp(w), clamp(h), BufferedImage.TYPE_INT_ARGB);
		g[0] = img.createGraphics();
		g[0].setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return img;
	}

	static byte[] encode(BufferedImage img, String format) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (format.equals("jpg")) {
				BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
				rgb.createGraphics().drawImage(img, 0, 0, Color.WHITE, null);
				img = rgb;
			}
			ImageIO.write(img, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A profile picture: a head and shoulders on the user's colour. */
	static byte[] avatar(String color, int w, int h) {
		Graphics2D[] g = new Graphics2D[1];
		BufferedImage img = canvas(w, h, g);
		w = img.getWidth();
		h = img.getHeight();
		g[0].setColor(Color.decode(color));
		g[0].fillRect(0, 0, w, h);
		g[0].setColor(new Color(255, 255, 255, 210));
		g[0].fillOval(w * 3 / 10, h / 6, w * 2 / 5, h * 2 / 5);
		g[0].fillOval(w / 8, h * 3 / 5, w * 3 / 4, h * 3 / 4);
		return encode(img, "png");
	}

	/** A seeded "photo" (a landscape in the given colour) or a plain group picture. */
	static byte[] solid(String color, int w, int h) {
		Graphics2D[] g = new Graphics2D[1];
		BufferedImage img = canvas(w, h, g);
		Color c = Color.decode(color);
		g[0].setPaint(new GradientPaint(0, 0, c.brighter(), 0, h, c.darker()));
		g[0].fillRect(0, 0, w, h);
		g[0].setColor(new Color(255, 230, 120));
		g[0].fillOval(w * 2 / 3, h / 8, w / 6, w / 6);
		g[0].setColor(c.darker().darker());
		g[0].fillPolygon(new int[]{0, w / 3, w * 2 / 3, w}, new int[]{h, h / 3, h * 3 / 4, h}, 4);
		return encode(img, "jpg");
	}

	/** A sticker: shape (face, heart, star, thumb, square, else circle) on a transparent background. */
	static byte[] sticker(String shape, String color, int w, int h) {
		Graphics2D[] gg = new Graphics2D[1];
		BufferedImage img = canvas(w, h, gg);
		Graphics2D g = gg[0];
		w = img.getWidth();
		h = img.getHeight();
		g.setColor(Color.decode(color));
		int m = Math.max(1, w / 10);
		switch (shape) {
			case "heart" -> {
				Path2D p = new Path2D.Double();
				p.moveTo(w / 2.0, h * 0.9);
				p.curveTo(-w * 0.2, h * 0.4, w * 0.25, -h * 0.1, w / 2.0, h * 0.28);
				p.curveTo(w * 0.75, -h * 0.1, w * 1.2, h * 0.4, w / 2.0, h * 0.9);
				g.fill(p);
			}
			case "thumb" -> {
				g.fillRoundRect(w * 3 / 10, h * 2 / 5, w * 11 / 20, h / 2, m * 2, m * 2);
				g.fillRoundRect(w * 4 / 10, h / 10, w / 5, h / 2, m * 2, m * 2);
				g.fillRect(w / 10, h * 9 / 20, w / 6, h * 9 / 20);
			}
			case "square" -> g.fillRect(m, m, w - 2 * m, h - 2 * m);
			case "star" -> g.fillPolygon(new int[]{w / 2, w * 62 / 100, w - m, w * 68 / 100, w * 78 / 100, w / 2, w * 22 / 100,
					w * 32 / 100, m, w * 38 / 100}, new int[]{m, h * 38 / 100, h * 38 / 100, h * 60 / 100, h - m, h * 74 / 100,
					h - m, h * 60 / 100, h * 38 / 100, h * 38 / 100}, 10);
			case "face" -> {
				g.fillOval(m, m, w - 2 * m, h - 2 * m);
				g.setColor(Color.DARK_GRAY);
				g.fillOval(w * 3 / 10, h * 3 / 10, w / 10, h / 7);
				g.fillOval(w * 6 / 10, h * 3 / 10, w / 10, h / 7);
				g.setStroke(new BasicStroke(Math.max(1, w / 20f)));
				g.drawArc(w * 3 / 10, h * 4 / 10, w * 2 / 5, h * 3 / 10, 200, 140);
			}
			default -> g.fillOval(m, m, w - 2 * m, h - 2 * m);
		}
		return encode(img, "png");
	}

	/** Scales a stored picture to w x h, cropping to fill (w or h of 0 keeps the picture's own size). */
	static byte[] scale(byte[] data, int w, int h) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) return data;
			if (w <= 0 || h <= 0) return data;
			Graphics2D[] g = new Graphics2D[1];
			BufferedImage img = canvas(w, h, g);
			double s = Math.max(img.getWidth() / (double) src.getWidth(), img.getHeight() / (double) src.getHeight());
			int sw = (int) Math.ceil(src.getWidth() * s), sh = (int) Math.ceil(src.getHeight() * s);
			g[0].setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g[0].drawImage(src, (img.getWidth() - sw) / 2, (img.getHeight() - sh) / 2, sw, sh, null);
			return encode(img, "jpg");
		} catch (IOException e) {
			return data;
		}
	}

	/** Width and height of a stored picture ({0, 0} when it cannot be read). */
	static int[] size(byte[] data) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
			return img == null ? new int[2] : new int[]{img.getWidth(), img.getHeight()};
		} catch (IOException e) {
			return new int[2];
		}
	}

	static String type(byte[] data) {
		return data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "image/png" : "image/jpeg";
	}
}
