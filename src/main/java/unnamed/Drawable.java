/*
 * Base for drawable objects: paint records in a private flag that it has run, and subclasses
 * supply update, which returns a boolean.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {
    private boolean painted;

    final void paint(final Graphics g, final int x, final int y) {
        if (!painted) {
            painted = true;
        }
    }

    public abstract boolean update();
}
