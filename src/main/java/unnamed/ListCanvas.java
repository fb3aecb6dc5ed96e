/*
 * Shows one MenuItem at a time as a full-screen scrolling menu: a title, rows of labels with
 * optional sub-labels, scroll arrows, soft-key captions and a highlight bar over the cursor row.
 * paint rebuilds the pixel buffer only when the selection, the scroll position or the content
 * changed. A rebuild restores the buffer from the saved copy and asks the host to draw the text
 * and arrows. paint then fills the bar and draws the buffer over it as an image with alpha.
 * keyPressed moves itemCursor and scrollOffset and reads the cursorRow and drawnRows left by the
 * previous paint. setPixels, resize, addItem and setSelected must all run before the first paint,
 * because paint copies the buffers, sizes everything from width and height, and reads the selected
 * item.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListCanvas extends Canvas {
    private static final short font = ScreenHost.getFontSize();
    private static final short lineHeight = ScreenHost.getFontHeight(font);
    /**
     * Height of the title area: the title baseline sits at 15 + lineHeight, and the highlight bar
     * and up arrow are placed below it. Example: a line height of 14 gives 32.
     */
    private static final int headerHeight = 17 + lineHeight + 1;

    private Vector items = new Vector();

    /**
     * Forces the next paint to rebuild the buffer even when the selection and scroll position are
     * unchanged, for example after the sub-label variant changes.
     */
    private boolean repaintPending = true;
    private int height;
    /**
     * Scroll offset of the last paint; paint compares it with scrollOffset to decide whether the
     * buffer is stale, and the initial -1 makes the first paint rebuild it.
     */
    private int lastScrollOffset = -1;
    private int scrollOffset = 0;
    /**
     * Selection that the buffer was last laid out for; -1 forces a rebuild.
     */
    private int previousSelected = -1;
    private int selectedIndex = -1;
    /**
     * Screen row of the highlight bar, computed by paint and read by the DOWN key to decide when
     * to scroll.
     */
    private int cursorRow = 0;
    /**
     * Index of the highlighted label in the current item's labels.
     */
    private int itemCursor = 0;
    /**
     * Number of rows that fit below the header, set by resize.
     */
    private int visibleRows = 0;
    /**
     * Rows filled during the last buffer rebuild, counting a label and its sub-label as two.
     */
    private int drawnRows = 0;
    private int width;

    private ScreenHost host;
    private Display display;
    /**
     * Which of the current item's sub-label arrays is shown; LEFT and RIGHT cycle it.
     */
    private int variant = 0;
    private int[] savedPixels = null;
    private int[] pixels = null;
    /**
     * Set by switchTo so that the next paint only blanks the screen white.
     */
    private boolean fullRepaint = false;

    public ListCanvas(Display display, ScreenHost host) {
        super();
        this.setFullScreenMode(true);
        this.display = display;
        this.host = host;
    }

    protected final void paint(Graphics g) {
        // A blanking frame skips all other drawing and consumes the flag, so the following paint
        // draws normally.
        if(this.fullRepaint) {
            g.setClip(0, 0, this.width, this.height);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, this.width, this.height);
            this.fullRepaint = false;
            return;
        }

        // The buffer is rebuilt on an explicit request, after a scroll, or when no selection has
        // been laid out yet; otherwise only the bar is redrawn under the existing buffer.
        if(this.repaintPending || (this.lastScrollOffset != this.scrollOffset || this.previousSelected == -1)) {
            this.repaintPending = true;
            g.setClip(0, 0, this.width, this.height);
            MenuItem currentItem = (MenuItem) this.items.elementAt(this.selectedIndex);
            // Restoring the saved pixels first erases the text of the previous layout before the
            // host draws the new one.
            System.arraycopy(this.savedPixels, 0, this.pixels, 0, this.savedPixels.length);

            host.drawText(currentItem.title, font, currentItem.titleColor, 2, 15 + lineHeight);

            String[] labels = currentItem.labels;
            int i = this.scrollOffset;
            int count = labels.length;
            this.drawnRows = 0;

            // At the top of the list, label 0 is drawn grey in a single row, without a sub-label
            // or per-row colour, and the loop continues from label 1.
            if(i == 0) {
                host.drawText(labels[0], font, 0xFFAAAAAA, MenuItem.textX, MenuItem.textY + MenuItem.rowHeight * 0);
                ++i;
                ++this.drawnRows;
            }

            this.repaintPending = false;

            // Rows fill until visibleRows are used or the labels run out. A label whose sub-label
            // for the current variant is non-null takes a second row, so fewer labels fit.
            // Example: with scrollOffset above 0, visibleRows 6 and every sub-label present, three
            // labels are shown.
            while(this.drawnRows < this.visibleRows && i < count) {
                int color = (currentItem.colors != null) ? currentItem.colors[i] : currentItem.defaultColor;
                host.drawText(labels[i], font, color, MenuItem.textX, MenuItem.textY + MenuItem.rowHeight * this.drawnRows);
                ++this.drawnRows;
                if(currentItem.subLabels != null && currentItem.subLabels[this.variant][i] != null) {
                    host.drawText(currentItem.subLabels[this.variant][i], font, 0xFF888888, MenuItem.textX, MenuItem.textY + MenuItem.rowHeight * this.drawnRows);
                    ++this.drawnRows;
                }

                ++i;
            }

            int downArrow, upArrow;

            // the down arrow is active when not all labels fit on the screen
            if(i < count) {
            	downArrow = 0xFF000000;
            } else {
            	downArrow = 0xFFAAAAAA;
            }

            host.drawArrow(this.height - 11 - 9, this.height - 11 - 9, this.height - 11 - 7, downArrow);
            i = this.scrollOffset;

            // The up arrow is active once the list has scrolled past the first selectable label.
            if(i > currentItem.firstSelectable) {
            	upArrow = 0xFF000000;
            } else {
            	upArrow = 0xFFAAAAAA;
            }

            host.drawArrow(headerHeight + 9, headerHeight + 9, headerHeight + 7, upArrow);
            host.drawText(currentItem.leftSoftKey, 12, 0xBB000000, 7, this.height - 1);
            host.drawText(currentItem.rightSoftKey, 12, 0xBB000000, this.width - 67, this.height - 1);

            // Only after the new selection has been drawn is it recorded as laid out, with scroll
            // position and variant reset to the item's start.
            if(this.selectedIndex != this.previousSelected) {
                MenuItem currentSelectedItem = (MenuItem) this.items.elementAt(this.selectedIndex);
                this.previousSelected = this.selectedIndex;
                this.scrollOffset = currentSelectedItem.firstSelectable;
                this.lastScrollOffset = this.scrollOffset;
                this.variant = 0;
            }
        } else {
            // Without a rebuild, only the area from x 11, where the bar starts, is repainted.
            g.setClip(11, 0, this.width, this.height);
        }

        // the bar is filled on white before the buffer is drawn over it with alpha, so it shows
        // through transparent pixels
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.width, this.height);
        String[][] subLabels = ((MenuItem) this.items.elementAt(this.selectedIndex)).subLabels;

        g.setColor(0xFFFF55);

        // With sub-labels each label from index 1 onward occupies two rows, so the bar row is
        // twice the label distance from scrollOffset; at the top, the single-row label 0 takes one
        // away. Example: itemCursor 2 and scrollOffset 0 give row 3, after label 0 on row 0 and
        // label 1 on rows 1 and 2. The bar is twice as tall here.
        if(subLabels != null && this.itemCursor > 0) {
            this.cursorRow = (this.itemCursor - this.scrollOffset) << 1;

            if(this.scrollOffset == 0) {
                --this.cursorRow;
            }

            g.fillRect(11, headerHeight + 1 + this.cursorRow * (1 + lineHeight) + 1, this.width, 2 * (font + 2));
        } else {
            this.cursorRow = this.itemCursor - this.scrollOffset;
            g.fillRect(11, headerHeight + 1 + this.cursorRow * (1 + lineHeight) + 1, this.width, font + 2);
        }

        g.setClip(0, 0, this.width, this.height);
        g.drawImage(Image.createRGBImage(this.pixels, this.width, this.height, true), 0, 0, Graphics.TOP | Graphics.LEFT);
        this.lastScrollOffset = this.scrollOffset;

        if(this.isShown()) {
            this.repaintPending = false;
        }
    }

    protected final void keyPressed(int keyCode) {
        MenuItem currentItem;
        int action = 0;
        int offset, variantCount, item, count;
        String[] labels;
        String[][] subLabels;

        try {
            // Keys that map to no game action, or whose code getGameAction rejects, leave action
            // at 0 and reach the host through the default branch.
            action = this.getGameAction(keyCode);
        } catch(IllegalArgumentException e) {}

        currentItem = (MenuItem) this.items.elementAt(this.selectedIndex);
        labels = currentItem.labels;
        count = 0;

        if(labels != null) {
            count = labels.length;
        }

        subLabels = currentItem.subLabels;
        variantCount = 0;

        if(subLabels != null) {
            // with sub-label variants each label takes two rows
            variantCount = subLabels.length;
        }

        item = currentItem.firstSelectable;

        switch(action) {
            case Canvas.UP:
                // With sub-labels, moving above firstSelectable wraps to the last label and
                // scrolls so that it ends the screen. scrollOffset becomes twice the last index
                // minus visibleRows minus one, is set to 0 when that is not positive and to 2
                // instead of 1, and never falls below firstSelectable. Example: 6 labels and
                // visibleRows 6 give 10 - 7 = 3.
                if(variantCount > 0) {
                    --this.itemCursor;
                    offset = 1;

                    if(this.scrollOffset > 0) {
                        offset = 0;
                    }

                    if(this.itemCursor >= item) {
                        if(this.itemCursor < this.scrollOffset) {
                            this.scrollOffset -= (offset + 1);
                        }
                    } else {
                        this.itemCursor = count - 1;
                        this.scrollOffset = ((count - 1) << 1) - this.visibleRows - 1;

                        if(this.scrollOffset <= 0) {
                            this.scrollOffset = 0;
                        } else if(this.scrollOffset == 1) {
                            this.scrollOffset = 2;
                        }

                        if(this.scrollOffset < item) {
                            this.scrollOffset = item;
                        }
                    }
                } else {
                    // Without sub-labels each label takes one row: moving above the top row
                    // scrolls by one, and wrapping puts the last label on the bottom row. Example:
                    // 10 labels and visibleRows 4 give cursor 9 and scrollOffset 6, clamped to
                    // firstSelectable.
                    --this.itemCursor;

                    if(this.itemCursor >= item) {
                        if(this.itemCursor < this.scrollOffset) {
                            --this.scrollOffset;
                        }
                    } else {
                        this.itemCursor = count - 1;
                        this.scrollOffset = count - this.visibleRows;

                        if(this.scrollOffset < item) {
                            this.scrollOffset = item;
                        }
                    }
                }

                break;

            case Canvas.LEFT:
            case Canvas.RIGHT:
                if(subLabels != null) {
                    // Cycles through the variants, for example 0, 1, 2, 0 with three;
                    // repaintPending is needed because neither the selection nor the scroll
                    // changes.
                    this.variant = (this.variant + 1) % variantCount;
                    this.repaintPending = true;
                }

                break;

            case Canvas.DOWN:
                // DOWN uses the cursorRow from the last paint. It scrolls when the bar is within
                // two rows of the last drawn row: by two from the top, where label 0 takes one
                // row, and by one otherwise. Past the last label, both cursor and scroll return to
                // firstSelectable.
                if(variantCount > 0) {
                    ++this.itemCursor;
                    offset = 1;

                    if(this.scrollOffset > 0) {
                        offset = 0;
                    }

                    if(this.itemCursor < count) {
                        if(this.cursorRow + 2 >= this.drawnRows) {
                            this.scrollOffset += (offset + 1);
                        }
                    } else {
                        this.scrollOffset = item;
                        this.itemCursor = item;
                    }
                } else {
                    ++this.itemCursor;

                    if(this.itemCursor < count) {
                        // Scrolls by one once the cursor passes the last visible row.
                        if(this.itemCursor >= this.scrollOffset + this.visibleRows) {
                            ++this.scrollOffset;
                        }
                    } else {
                        this.scrollOffset = item;
                        this.itemCursor = item;
                    }
                }

                break;

            // Every other key goes to the host and skips the repaint.
            default:
                this.host.handleKey(keyCode);
                return;
        }

        if(this.isShown()) {
            this.repaint();
        }
    }

    /**
     * Auto-repeat is handled as repeated presses.
     */
    protected final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    public final MenuItem itemAt(int index) {
        return (MenuItem) this.items.elementAt(index);
    }

    /**
     * A negative index is stored but leaves cursor, scroll and variant untouched; otherwise each
     * change of selection restarts at the item's firstSelectable label and requests a rebuild.
     */
    public final void setSelected(int index) {
        this.previousSelected = this.selectedIndex;
        this.selectedIndex = index;

        if(this.selectedIndex != this.previousSelected) {
            if(index >= 0) {
                MenuItem item;
                this.variant = 0;
                item = (MenuItem) this.items.elementAt(index);
                this.cursorRow = item.firstSelectable;
                this.scrollOffset = item.firstSelectable;
                this.itemCursor = item.firstSelectable;
                this.repaintPending = true;

                if(this.isShown()) {
                    this.repaint();
                }
            }
        }
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Places the cursor on the given label and chooses the scroll offset that puts it near the
     * bottom of the screen, using the same formulas as the UP key's wrap-around. Example without
     * sub-labels: cursor 7 and visibleRows 4 give scrollOffset 4, showing labels 4 to 7. No
     * rebuild flag is set; paint rebuilds when scrollOffset differs from lastScrollOffset.
     */
    public final void setCursor(int cursor) {
        MenuItem item;
        String[][] subLabels;
        int count;
        int offset;

        this.itemCursor = cursor;
        item = (MenuItem) this.items.elementAt(this.selectedIndex);
        subLabels = item.subLabels;
        count = 0;

        if(subLabels != null) {
            count = subLabels.length;
        }

        offset = item.firstSelectable;

        if(count > 0) {
            this.scrollOffset = (cursor << 1) - this.visibleRows - 1;

            if(this.scrollOffset <= 0) {
                this.scrollOffset = 0;
            } else if(this.scrollOffset == 1) {
                this.scrollOffset = 2;
            }

            if(this.scrollOffset < offset) {
                this.scrollOffset = offset;
            }
        } else {
            this.scrollOffset = cursor - this.visibleRows + 1;

            if(this.scrollOffset < offset) {
                this.scrollOffset = offset;
            }
        }

        if(this.isShown()) {
            this.repaint();
        }
    }

    public final int getCursor() {
        return this.itemCursor;
    }

    /**
     * Items are indexed in insertion order, and setSelected and itemAt take these indices.
     */
    public final void addItem(MenuItem item) {
        this.items.addElement(item);
    }

    /**
     * saved is copied into scratch on each full redraw; scratch must hold at least saved.length
     * and width*height values for the image drawn from it
     */
    public final void setPixels(int[] saved, int[] scratch) {
        this.savedPixels = saved;
        this.pixels = scratch;
    }

    /**
     * Reasserts full-screen mode and forces a rebuild each time the canvas becomes visible.
     */
    protected final void showNotify() {
        this.setFullScreenMode(true);
        this.repaintPending = true;
        this.repaint();
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        this.resize(newWidth, newHeight, true);
    }

    /**
     * Acts only when the width changes or the height grows, so a height that only shrinks keeps
     * the old layout. Example: a line height of 14 and a height of 320 give (320 - 32 - 11) / 16 =
     * 17 visible rows. sizeChanged passes true, so the host is told the new size.
     */
    public final void resize(int newWidth, int newHeight, boolean updateHost) {
    	int lastWidth = this.width;
    	int lastHeight = this.height;

        if(newWidth != lastWidth || newHeight > lastHeight) {
            if(this.host == null) {
                return;
            }

            this.width = newWidth;
            this.height = newHeight;
            this.visibleRows = (short) ((newHeight - headerHeight - 11) / (2 + lineHeight));

            if(updateHost) {
                this.host.setSize(newWidth, newHeight, false);
            }

            this.repaintPending = true;
            this.repaint();
        }
    }

    /**
     * setCurrent may take effect later, so repaint is requested here only if the canvas is already
     * showing; otherwise showNotify triggers the redraw.
     */
    public final void show() {
        this.repaintPending = true;
        this.display.setCurrent(this);

        if(this.isShown()) {
            this.repaint();
        }
    }

    /**
     * Paints a white frame and waits for it with serviceRepaints before handing the display to d,
     * so the list is blanked first; does nothing when the canvas is not showing.
     */
    public final void switchTo(Displayable d) {
        if(this.isShown()) {
            this.fullRepaint = true;
            this.repaint();
            this.serviceRepaints();
            this.display.setCurrent(d);
        }
    }
}
