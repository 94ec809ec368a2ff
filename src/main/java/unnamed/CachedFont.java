/*
 * Wraps a platform Font with a drawing color, and keeps one cached instance for each pair of size
 * and style indices so that repeated requests reuse the same Font. The factory of() looks up a
 * weakly held instance by a key built from the two indices. A hit with a different color gets a
 * new wrapper that shares the Font and is not cached; a miss builds a Font and registers the new
 * instance. Static helpers measure text, truncate it with an ellipsis and word-wrap it, and
 * drawLines() calls wrap() when it is given no pre-wrapped lines. The ellipsis width is measured
 * once, from the first Font that of() builds, and every later truncation uses it.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Class responsible for caching fonts
 *
 */
public final class CachedFont extends TextFont {

	/**
	 * Indexed by the faceId argument of of(), so faceId must be 0 to 2 or the lookup throws.
	 */
	private static final int[] STYLES = new int[] {
		Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_ITALIC
	};
	/**
	 * Indexed by fontId in of(), so valid values are 0 to 2.
	 */
	private static final int[] SIZES = new int[] {
		Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE
	};

	/**
	 * of() only reads the first entry, so every font it builds uses the system face.
	 */
	private static final int[] FACES = new int[] {
		Font.FACE_SYSTEM, Font.FACE_MONOSPACE, Font.FACE_PROPORTIONAL
	};

    /**
     * Color value for current instance
     */
    private int color;

    /**
     * Platform font
     */
    private Font font;
    
    public final Font getFont() {
    	return font;
    }

    /**
     * The value -1 marks it as not yet measured; of() fills it from the first Font it builds, and
     * truncate() adds it for every font after that.
     */
    private static int ellipsisWidth = -1;

    /**
     * Created private constructor. CachedFont.of() should be used instead.
     */
    private CachedFont(int color, Font f, short faceId, short fontId) {

        this.color = color;
        this.font = f;
        
        // A WeakReference lets the garbage collector drop an instance that nothing else holds;
        // of() then finds a null referent and builds a new one.
        WeakReference ref = new WeakReference(this);

        // Must match the key format in of() exactly, or lookups never hit; for example, fontId 1
        // and faceId 2 give "1_0_2".
        String key = (new StringBuffer()).append(fontId).append("_0_").append(faceId).toString();
        // A later instance with the same indices replaces the earlier entry.
        fontCache.put(key, ref);
    }

    /**
     * Constructor for an uncached instance reusing an existing font
     */
    private CachedFont(int color, Font f) {
        // Not registered in fontCache, so the cached entry keeps its own color.
        this.color = color;
        this.font = f;
    }

    /**
     * Gets color applied to font
     */
    public final int getColor() {
        return color;
    }

    /**
     * Maps "fontId_0_faceId" keys to WeakReference values; color is not part of the key.
     */
    private static final Hashtable fontCache = new Hashtable(5);

	/**
	 * Static factory method which returns an instance of a font
	 * of requested color, reusing a cached font when possible.
	 *
	 * @param colorValue color of font
	 * @param fontId index into the font size table
	 * @param faceId index into the font style table
	 * @return text font instance
	 */
	public static CachedFont of(int colorValue, short fontId, short faceId) {
		String key = (new StringBuffer()).append(fontId).append("_0_").append(faceId).toString();
		CachedFont cachedFont;
		// The referent is read once and tested for null because it may have been collected after
		// containsKey returned true.
		if (fontCache.containsKey(key) && (cachedFont = (CachedFont) ((WeakReference) fontCache.get(key)).get()) != null) {
			if (cachedFont.color == colorValue) {
				return cachedFont;
			} else {
				// Shares the cached Font without caching the wrapper, so each call with a
				// different color allocates a new object.
				return new CachedFont(colorValue, cachedFont.font);
			}
		} else {

			// Create a new font
			Font textFont = Font.getFont(FACES[0], STYLES[faceId], SIZES[fontId]);
			if (ellipsisWidth < 0)
				ellipsisWidth = textFont.charWidth('\u2026');
			// The constructor stores this instance in fontCache under the same key.
			cachedFont = new CachedFont(colorValue, textFont, faceId, fontId);
			return cachedFont;
		}

	}

    public final short getHeight() {
        return (short)font.getHeight();
    }

    public final void drawString(Graphics graphics, String text, int x, int y) {
        try {
            Graphics g = (Graphics) graphics;
            
            // Color and font are set on every call, so the output does not depend on state left on
            // the shared Graphics.
            g.setColor(color);
            g.setFont(font);
            
            // TOP|LEFT anchors the string so that (x, y) is its top-left corner.
            g.drawString(text,
            		x, y, Graphics.TOP | Graphics.LEFT);
            
        } catch (Exception e) { }

    }


    public final void drawLines(Graphics graphics,
        String text, int x, int y, int width, short alignment,
        ObjectList wrappedLines)
    {
    
        // An exception stops drawing at the failing line and is swallowed, so lines drawn before
        // it remain.
        try {
            Graphics g = (Graphics) graphics;

            g.setColor(color);
            g.setFont(font);

            String stringLine;
            int stringXOffset;
            
            ObjectList strings;
            
            // Pre-wrapped lines are drawn as given, without checking them against width.
            if (wrappedLines != null)
            	strings = wrappedLines;
            else {
            	// A maxHeight of -1 means no line limit, so every wrapped line is drawn.
            	strings = CachedFont.wrap(text, font, width, -1);
            }

            if (strings != null) {
                // y moves down by one font height per line, so the lines are stacked with no extra
                // spacing.
                for (int i = 0, size = strings.size(); i < size; i++,
                    y += font.getHeight())
                {
                    stringXOffset = x;
                    // Example: with width 100, a 60-pixel line is offset by 20 when centered and
                    // by 40 when right-aligned; any other alignment draws it at x.
                    stringLine = (String)strings.get(i);

                    // Alignment 4 centers the line, 2 aligns it to the right
                    if (alignment == 4)
                        stringXOffset += (width -
                            font.stringWidth(stringLine)) >> 1;
                    else if (alignment == 2)
                        stringXOffset += width - font.stringWidth(stringLine);

                    g.drawString(stringLine,
                    		stringXOffset, y, Graphics.TOP | Graphics.LEFT);
                        
                }

            }
            
        } catch (Exception e) { }
    }

    public static final String truncate(String label, CachedFont font, int width, boolean textAware) {
        try {
            // A null or empty label, or a width of zero or less, returns the label unchanged.
            if (label == null || label.length() == 0 || width <= 0)
                return label;
            

            Font f = font.getFont();
            int w = f.stringWidth(label);

            if (w <= width)
                return label;

            if (textAware) {
            	
            	// Text-aware mode first tries a fixed cut to 25 characters, and the fit check
            	// measures that prefix without the ellipsis.
            	if (label.length() >= 25) {
	                label = label.substring(0, 25);

	                w = f.stringWidth(label);

	                if (w <= width) {
		                StringBuffer stringBuffer = new StringBuffer();
		                stringBuffer.append(label).append((char)0x2026);
                		return stringBuffer.toString();
                	}
                }
            }
            
            // From here w counts the label plus one ellipsis; if the 25-character cut did not fit,
            // label and w already refer to that prefix.
            w += ellipsisWidth;

            int i = label.length();
            // Drops characters from the end until the prefix plus ellipsis fits. Example: six
            // 10-pixel characters, width 50 and ellipsis width 10 take w through 70, 60 and 50,
            // leaving i at 4 and the result "abcd…".
            for (; w > width && i > 0; ) {
                --i;
                int charWidth = f.charWidth(label.charAt(i));
                if (charWidth == 0) {
                	// Measure the character together with its predecessor
                	charWidth = f.stringWidth(label.substring(i - 1, i + 1));
                	--i;
                }
                w -= charWidth;
            }

            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(label.substring(0, i)).
                append((char)0x2026);
            
            return stringBuffer.toString();


        } catch (Exception e) { }        
        
        // When an exception is thrown, the label comes back as it stands, which in text-aware mode
        // may be the 25-character prefix without an ellipsis.
        return label;
    }

    public static final ObjectList wrap(String line, Font font, int width, int maxHeight) {
    	ObjectList lines = new ObjectList();
    	
    	if (line == null || line.length() == 0)
    		return lines;
    	
    	// A short single line that already fits is returned as it is, without splitting.
    	if (line.indexOf('\n') < 0 && line.length() < 50 && font.stringWidth(line) <= width) {
    		lines.add(line);
    		return lines;
    	}
    	
    	int maxLines = -1;
    	// Example: maxHeight 100 with a font height of 14 gives 7 lines.
    	if (maxHeight > 0)
    		maxLines = maxHeight / font.getHeight();
    	
        // Split into trimmed lines at line breaks
        Vector parts = new Vector();
        int start = 0;
        int newline;
        // Each segment between line breaks becomes a paragraph, so a trailing break adds an empty
        // last paragraph.
        while ((newline = line.indexOf('\n', start)) != -1) {
            parts.addElement(line.substring(start, newline).trim());
            start = newline + 1;
        }
        parts.addElement(line.substring(start, line.length()).trim());
        String[] lines2 = new String[parts.size()];
        parts.copyInto(lines2);

        for (int i = 0; i < lines2.length; i++) {

			int index = lines.size();

            // The maxHeight parameter of wrapLine receives the remaining line count here, not a
            // pixel height.
            lines.addAll(wrapLine(lines2[i], font, width, maxLines));
            // Example: with maxLines 7 and a first paragraph of 3 lines, 4 remain; a paragraph
            // that uses all the remaining lines ends the loop.
            if (maxLines > 0) {
                if (lines.size() - index < maxLines) {
                    index = lines.size() - index;
                    maxLines -= index;
                    if (maxLines <= 0)
                        break;
                } else
                    break;
            }
        }
        
		return lines;
	}

    private static final ObjectList wrapLine(String line, Font font, int width, int maxHeight) {
    	ObjectList lines = new ObjectList();
    	
    	try {
    	
	    	// A zero width or a zero line limit produces a single ellipsis line.
	    	if (width == 0 || maxHeight == 0) {
	    		lines.add("\u2026");
	    		return lines;
	    	}
    	
	        // Split into trimmed words at spaces
	        ObjectList wordVector;
	        if (line == null) {
	        	wordVector = new ObjectList();
	        } else {
	        	wordVector = new ObjectList(5);
	        	int start = 0;
	        	int space;
	        	while ((space = line.indexOf(' ', start)) != -1) {
	        		// Consecutive spaces produce empty words, which are kept and joined back with
	        		// single spaces.
	        		wordVector.add(line.substring(start, space).trim());
	        		start = space + 1;
	        	}
	        	wordVector.add(line.substring(start, line.length()).trim());
	        }
	        
	        String strLine = "";
	        
	        // A negative limit means unlimited lines, and a positive one stops once that many
	        // lines exist.
	        while (wordVector.size() > 0 && (maxHeight < 0 || (maxHeight > 0 && lines.size() < maxHeight))) {
	        	
	        	String strLine2;
	        	String pleaseSplitMethod;
	        	
	        	strLine2 = strLine + (strLine.length() != 0 ? " " : "") + wordVector.get(0);
	            
	            if (font.stringWidth(strLine2) <= width) {
	            	strLine = strLine2;
	            	wordVector.removeAt(0);
	            	// The last word flushes the current line, because no later overflow will do
	            	// it.
	            	if (wordVector.size() == 0)
	            		lines.add(strLine);
	            } else if (strLine2.indexOf(' ') >= 0) {
	            	lines.add(strLine);
	            	strLine = "";
	            } else {
	            	// Reached only when a single word by itself is wider than width and has to be
	            	// broken.
	            	boolean spaceRemoved = false;
	                int beginIndex = 0, endIndex = strLine2.length();
	                int cWidth;
	                // Halve the word until it fits
	                do {
	                    // endIndex halves on each pass. Example: 30 characters of 10 pixels each
	                    // with width 100 give prefixes of 15 and then 7 characters, stopping at 70
	                    // pixels.
	                    pleaseSplitMethod = strLine2.substring(beginIndex, endIndex >>= 1);
	                    cWidth = font.stringWidth(pleaseSplitMethod);
	                    // A non-empty prefix that measures zero is measured again one character
	                    // shorter.
	                    if (cWidth == 0 && pleaseSplitMethod.length() > 0) {
	                        pleaseSplitMethod = strLine2.substring(
	                            beginIndex, endIndex - 1);
	                        cWidth = font.stringWidth(pleaseSplitMethod);
	                        endIndex--;
	                    }
	                } while (cWidth > width && endIndex > 0);

	                int strLineLength = strLine2.length();
	                // An exact fit is emitted at once, and the rest of the word replaces the
	                // current word for the next pass.
	                if (cWidth == width) {
	                   	lines.add(pleaseSplitMethod);
	                	strLine = "";
	                	wordVector.set(0, strLine2.substring(endIndex, strLineLength));
	                   	spaceRemoved = true;
	                } else if (cWidth <= width) {
	                    // Grow the prefix one character at a time until it overflows
	                    for (int i = 1 + endIndex; i <= strLineLength; i++) {
	                        beginIndex = 0;
	                        pleaseSplitMethod = strLine2.substring(beginIndex, i);
	                        int partWidth = font.stringWidth(pleaseSplitMethod);
	                        boolean gtSplitMethod = false;
	                        // A prefix that measures zero takes one more character, and the cut
	                        // below then drops both.
	                        if (partWidth == 0 && pleaseSplitMethod.length() > 0) {
	                            if (strLineLength >= i + 1) {
	                                pleaseSplitMethod = strLine2.substring(
	                                    beginIndex, i + 1);
	                                partWidth = font.stringWidth(pleaseSplitMethod);
	                                gtSplitMethod = true;
	                                i++;
	                            }
	                        }
	                        if (partWidth > width) {
	                        	lines.add(pleaseSplitMethod.substring(0,
	                                pleaseSplitMethod.length() - (gtSplitMethod ? 2 : 1)));
		                    	strLine = "";
			                	wordVector.set(0, strLine2.substring(pleaseSplitMethod.length() - 1 - (gtSplitMethod ? 1 : 0), strLineLength));
	                            spaceRemoved = true;
	                            break;
	                        }
	                    }

	                } else {
	                	lines.add(strLine2);
	                	strLine = "";
	                	spaceRemoved = true;
	                }

	                // If the growth loop never overflows, the whole word is emitted as its own
	                // line and removed from the queue.
	                if (!spaceRemoved) {
	                	lines.add(strLine2);
	                	strLine = "";
	                    wordVector.removeAt(0);
	                }
	            }
	        }
	        // When the line limit leaves words unplaced, the last line is shortened to make room
	        // for an ellipsis.
	        if (maxHeight > 0 && wordVector.size() > 0 && lines.size() >= maxHeight) {
	            strLine = (String)lines.last();

	            // Shorten the last line until it fits with an ellipsis
	            for (int i = 1; (strLine.length() - i) > 0; i++) {
	                String targetString = strLine.substring(0, strLine.length() - i) + (char)0x2026;
	                int tempFontSizeResult = font.stringWidth(targetString);
	                // A zero measurement drops one more character before the line is measured
	                // again.
	                if (tempFontSizeResult == 0 && targetString.length() > 0) {
	                    i++;
	                    if ((strLine.length() - i) > 0) {
	                        targetString = strLine.substring(0, strLine.length() -
	                            i) + (char)0x2026;
	                        tempFontSizeResult = font.stringWidth(targetString);
	                    } else {
	                    	break;
	                    }
	                }
	                if (tempFontSizeResult < width) {
	                    lines.set(lines.size() - 1, targetString);
	                	break;
	                }
	            }

	        }
	    	
    	} catch (Exception e) {
        	// On any exception the result falls back to the input line, unwrapped, as the only
        	// entry.
        	lines.clear();
        	lines.add(line);
    	}
    	
        return lines;
    
    }


	public final int stringWidth2(String text) {
		try {
			// Returns 0 instead of propagating any exception thrown while measuring.
			return font.stringWidth(text);
		} catch (Exception e) {
			return 0;
		}
    }
}
