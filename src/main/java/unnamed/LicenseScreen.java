/*
 * Shows the bundled license text from /licenses/licenses.txt as paged, non-focusable text blocks,
 * ten blocks per page. loadLicense reads the whole resource and calls paginate. paginate finds
 * break offsets, takes the current page's slice, and adds previous and next rows whose listeners
 * change pageIndex and run paginate again. Read and layout failures are swallowed, leaving the
 * list as it was.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LicenseScreen extends ListScreenBase {
  private Part backListener;
  private Layout pageContent;
  private int pageIndex = 0;
  private String licenseText;
  private int pageCount;

  public LicenseScreen() {
    backListener = BoundsUtil.createBackCommand(this);
    setParentListener(createStyle());
  }

  protected final void onFocusChanged2(boolean focused) {
    pageContent = null;
    if (focused) {
      model = null;
      backListener = null;
    }
  }

  public final Recorder createStyle() {
    return Recorder.simple(null, backListener);
  }

  /**
   * Reads byte by byte and widens each byte to a char, so bytes map to code points 0 to 255. Any
   * failure, including a null stream, yields null.
   */
  private static String readStream(InputStream in) {
    StringBuffer output;
    output = new StringBuffer();
    int c;
    try {
      while ((c = in.read()) != -1) {
        output.append((char) c);
      }
      return output.toString();
    } catch (Exception e) {
      return null;
    }
  }

  private String readLicenseText() {
    // The stream is closed here whether reading succeeds or not. A missing resource gives a null
    // stream, which readStream turns into null through its catch.
    InputStream in = getClass().getResourceAsStream("/licenses/licenses.txt");
    try {
      return readStream(in);
    } catch (Exception e) {
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public final void loadLicense() {
    try {
      // A null text makes paginate throw once it reads the length, and the catches below absorb
      // that.
      licenseText = readLicenseText();
      paginate();
      return;
    } catch (Exception e) {
      return;
    } catch (Error e) {
      return;
    }
  }

  // Splits the text at blank lines or at sentence ends near every 600 characters and shows one page of chunks.
  private void paginate() {
    model.fireClick();
    Model list = model;
    LicenseScreen self = this;
    int lastBreak = 0;

    ObjectList newlines = new ObjectList();
    // Collects the offset of each newline character.
    for (int idx = 0; idx < self.licenseText.length(); idx++) {
      if (self.licenseText.charAt(idx) == '\n') {
        newlines.add(new Integer(idx));
      }
    }

    ObjectList dots = new ObjectList();
    // Stores the offset just after each period, so a slice ending there keeps the period.
    for (int idx = 0; idx < self.licenseText.length(); idx++) {
      if (self.licenseText.charAt(idx) == '.') {
        dots.add(new Integer(idx + 1));
      }
    }

    ObjectList breaks = new ObjectList();

    for (int idx = 0; idx < newlines.size(); idx++) {
      // The last newline is skipped because each step compares a newline with the one after it.
      if (idx > newlines.size() - 2) {
        continue;
      }
      // When the mark 600 characters past the last break falls between this newline and the next,
      // the break moves to the first period after this newline. For example, lastBreak 0, newlines
      // at 580 and 620 and a period at 590 give a break at 591.
      if (((Integer) newlines.get(idx)) < lastBreak + 600
          && ((Integer) newlines.get(idx + 1)) > lastBreak + 600) {

        boolean found = false;
        for (int j = 0; j < dots.size(); j++) {
          if (((Integer) dots.get(j)) > ((Integer) newlines.get(idx))) {
            breaks.add(dots.get(j));
            lastBreak = (Integer) dots.get(j);
            found = true;
          }
          if (found)
            break;
        }
      } else if (((Integer) newlines.get(idx)) == ((Integer) newlines.get(idx + 1)) - 1) {
        // Otherwise two adjacent newlines, which form a blank line, become a break at the first of
        // them.
        breaks.add(newlines.get(idx));
        lastBreak = (Integer) newlines.get(idx);
      }
    }

    // A single pass of adjacent swaps moves a larger break after a smaller one. For example, [591,
    // 580] becomes [580, 591].
    for (int idx = 0; idx < breaks.size() - 1; idx++) {
      if (((Integer) breaks.get(idx)) >= ((Integer) breaks.get(idx + 1)) + 1) {
        breaks.swap(idx, idx + 1);
      }
    }

    // This is the ceiling of breaks divided by ten. For example, 23 breaks give 3 pages and 20
    // give 2.
    self.pageCount = breaks.size() / 10 + ((breaks.size() % 10) == 0 ? 0 : 1);

    ObjectList items = new ObjectList();
    for (int idx = self.pageIndex * 10; idx < Math.min(
        self.pageIndex * 10 + 10, breaks.size()); idx++) {
      // Each chunk runs from the previous break, or from 0 for the first, up to its own break.
      // Text after the last break is not included in any chunk.
      final int start = idx == 0 ? 0 : ((Integer) breaks.get(idx - 1));
      final String s = self.licenseText.substring(start, ((Integer) breaks.get(idx)));
      BaseScreen item;
      (item = new BaseScreen(s.trim(), (short) 64, BoundsUtil.colorSecondary, false, false)).setFocusable(false);
      item.enableWrap();
      item.disableFocus();
      // Chunks whose trimmed text is zero or one character long are dropped.
      if (item.getText().toCharArray().length > 1) {
        items.add(item);
      }
    }
    list.replaceItems(items);

    // The previous row appears on every page but index 0, and the next row on every page but the
    // last.
    if (self.pageIndex != 0) {
      BaseScreen item;
      (item = new BaseScreen(Localizer.getString((short)160), (short) 4, BoundsUtil.colorDark, true, false)).attach(new PreviousPageListener(this));
      model.insertItem(item, 0);
    }

    if (self.pageIndex != self.pageCount - 1) {
      BaseScreen item2;
      (item2 = new BaseScreen(Localizer.getString((short)159), (short) 4, BoundsUtil.colorDark, true, false)).attach(new StateRefresher(this));
      model.appendItem(item2);
    }
    try {
      // Scrolls back to the first item; a failure here is ignored.
      model.jumpToItem(0);
    } catch (Exception e) {
    }
  }

  protected final void onHidden() {
    pageContent = SslConnection.buildTitledPanel(Localizer.getString((short) 47));
  }

  public final void setFlag(Part part, byte event) {
    if (part == backListener) {
      Node.goBack();
      return;
    }
  }

  protected final void buildContent2() {
    pageContent.setCapacity(0);
    pageContent.remove(0);
    // The list starts below the title, and its height is the action bar height minus the title
    // height.
    model.setBounds(0, pageContent.getHeight2(), getWidth2(),
        ActionBarLayout.getBarHeight() - pageContent.getHeight2());
    addChild(pageContent);
    addChild((Layout) model);
    setFocusChain(new Handle[] {model});
    setFocusItem(model);
  }

  protected final void store(Object value) {}

  static int decrementPage(LicenseScreen self) {
    // Post-decrement, so the return value is the index before the change.
    return self.pageIndex--;
  }

  static void repaginate(LicenseScreen self) {
    self.paginate();
  }

  static int incrementPage(LicenseScreen self) {
    return self.pageIndex++;
  }
}
