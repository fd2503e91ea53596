/*
 * Base for full-screen pages. Each page owns an ordered list of Actions that runTasks invokes, and
 * flags telling the screen code when to lay out and repaint. paintComponent paints the content at
 * the page's own position, first drawing a screen-sized shaded image when isModal returns true.
 * The image and the white default skin are static and built once for all pages.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Page extends ListContainer {

    /**
     * Starts true so a new page is laid out before its first paint; setActive sets it again.
     */
    boolean layoutPending = true;
    boolean restoreOnRemove;
    protected boolean needsRepaint = true;
    private ObjectList tasks;
    private static Image background;
    private static Widget defaultSkin;

    protected Page(long flags) {
        super(flags);
        if (defaultSkin == null)
            defaultSkin = new ColorBox(0xffffff);

        skin = defaultSkin;
    }

    protected Page() {
    }

    /**
     * Lays out through the inherited layout and then clears dirty, so a later layout pass skips
     * this page.
     */
    protected final void applySize(final int width, final int height) {
        super.layout(width, height);
        this.dirty = false;
    }

    /**
     * Runs every queued action in the order added, on each call; the list is kept for later calls.
     */
    final void runTasks() {
        if (this.tasks != null)
            for (int i = 0; i < this.tasks.size(); ++i) {
                Action action = (Action) this.tasks.get(i);
                action.invoke();
            }
    }

    /**
     * The list starts with room for three and is only created once the first task arrives.
     */
    public final void addTask(final Action action) {
        if (this.tasks == null)
            this.tasks = new ObjectList(3);

        this.tasks.add(action);
    }

    protected final void paintComponent(final Graphics g, final int x, final int y) {
        needsRepaint = false;
        if (isModal()) {
            // The image is made once at the screen size at that moment and reused by every modal
            // page.
            if (background == null) {
                // translucent checkerboard over the whole screen
                int[] rgb = new int[ScreenCanvas.screenWidth * ScreenCanvas.screenHeight];
                int row = 0;
                for (int i = 0; i < rgb.length; i = i + 1) {
                    // Alpha 0x40 and 0x80 alternate pixel by pixel, and adding row moves the
                    // pattern along by one each row.
                    if ((row + i) % 2 == 0) rgb[i] = 0x40101010;
                    else rgb[i] = 0x80101010;

                    if ((i + 1) % ScreenCanvas.screenWidth == 0) row++;
                }
                background = Image.createRGBImage(rgb, ScreenCanvas.screenWidth, ScreenCanvas.screenHeight, true);
            }

            g.drawImage(background, 0, 0, 0);
        }

        // The position comes from the page's own size rectangle, not from the x and y arguments.
        paintContent(g, 0 + getSize().posX, 0 + getSize().posY);
    }

    /** a page coming on top is laid out again */
    final void setActive(boolean active) {
        if (active) {
            layoutPending = true;
            needsRepaint = true;
        }
    }

    public final void repaint() {
        this.needsRepaint = true;
    }

    public boolean isModal() {
        return false;
    }
}
