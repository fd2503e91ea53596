/*
 * A focusable grid of images with at most three columns, or one per image when there are only one
 * or two. images and values are parallel arrays. The images are copied into an ObjectList so
 * setItemImage can swap a cell's picture by looking up its value. Arrow keys move selectedIndex,
 * and FIRE copies the matching value into selectedValue; a pointer tap sets both at once. While
 * focused, a shared highlight image is drawn behind the selected cell, and getSelectedValue
 * reports the last chosen value.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageGridItem
  extends Item {
    private Image[] images;
    private String[] values;
    /**
     * Stays null until FIRE or a pointer tap chooses a cell; moving with arrow keys alone does not
     * set it.
     */
    private String selectedValue;
    private int count;
    private int columns;
    private ObjectList items;
    private int cellPadding = 3;
    private int selectedIndex = 0;
    private static Image highlight;

    public ImageGridItem(Image[] images, String[] values) {
		super(12884901888L);
        this.items = new ObjectList();
        this.images = images;
        this.values = values;
        this.count = images.length;
        this.columns = 3;
        // With an empty array, columns stays 3 and count is 0, so nothing is laid out or drawn.
        if(images.length > 0 && images.length < 3) {
            this.columns = this.count;
        }

        if(highlight == null) {
            try {
                // The highlight is scaled to 72 by 92 once and shared by all grids; if loading
                // fails it stays null.
                highlight = BlogEntry.scaleImage(Image.createImage("/selectedItem.png"),72,92);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // items keeps the same order as values, so an index means the same cell in both.
        for(int index = 0; index < this.count; ++index) {
            this.items.add(this.images[index]);
        }

    }

    protected final void layout(int availableWidth, int availableHeight) {
        int gridWidth = 0;
        int gridHeight = 0;

        // Width sums the first row's image widths plus padding on both sides. Height adds one cell
        // height at the end of each row and at the last image. Example: five 60x80 images with
        // padding 3 give width 198, and rows end at index 2 and index 4. That makes height 172,
        // and the content is 176 with the extra 4.
        for(int index = 0; index < this.count; ++index) {
            Image image = (Image)this.items.get(index);
            if(index < this.columns) {
                gridWidth += image.getWidth() + 2 * this.cellPadding;
            }

            if(index == this.count - 1) {
                gridHeight += image.getHeight() + 2 * this.cellPadding;
            } else if(index % this.columns == this.columns - 1) {
                gridHeight += image.getHeight() + 2 * this.cellPadding;
            }
        }
        this.setContentSize(gridWidth, gridHeight + 4);
    }

    protected final boolean onPress(int keyCode, int gameAction) {
    	// FIRE records the value but does not return early, so the method still returns false for
    	// it.
    	if(gameAction == Canvas.FIRE && selectedIndex >= 0 && selectedIndex < count) {
            selectedValue = values[selectedIndex ];
        } else {
            // RIGHT and LEFT step by one and wrap across row ends; UP and DOWN step by columns and
            // only when the target index exists.
            if(gameAction == Canvas.RIGHT && selectedIndex < count - 1) {
                ++selectedIndex;
                this.repaint();
                return true;
            }

            if(gameAction == Canvas.LEFT && selectedIndex > 0) {
                --selectedIndex;
                this.repaint();
                return true;
            }

            if(gameAction == Canvas.UP && selectedIndex - columns >= 0) {
                selectedIndex -= columns;
                this.repaint();
                return true;
            }

            // Example: with count 5 and 3 columns, DOWN from index 1 reaches 4, but from index 2
            // it stays because 5 exceeds 4.
            if(gameAction == Canvas.DOWN && selectedIndex + columns <= count - 1) {
                selectedIndex += columns;
                this.repaint();
                return true;
            }
        }

        return false;
    }

    protected final boolean onPointerEvent(int type, int pointerX, int pointerY) {
        // Converts the pointer to item-local coordinates, removing the item position and margin 1
        // horizontally.
        int localY = pointerY - this.getSize().posY;
        int localX = pointerX - (this.getSize().posX + this.getMargin(1));
        if(type == 1) {
            int cellX = 0;
            int cellY = 0;

            for(int index = 0; index < this.count; ++index) {
                Image image = (Image)this.items.get(index);
                // Cells are scanned in row order, and the first one whose right and bottom bounds
                // (including padding) exceed the point is chosen.
                if(localX < cellX + image.getWidth() + this.cellPadding && localY < cellY + image.getHeight() + this.cellPadding) {
                    this.selectedIndex = index;
                    this.selectedValue = this.values[this.selectedIndex];
                    return true;
                }

                // Advances the hit-test cell origin by image size plus padding, starting a new row
                // after each last column.
                if(index % this.columns == this.columns - 1) {
                    cellX = 0;
                    cellY += image.getHeight() + this.cellPadding;
                } else {
                    cellX += this.cellPadding + image.getWidth();
                }
            }
        }

        return false;
    }

    protected final void paintContent(Graphics graphics, int x, int y) {
        int cellX = x + this.cellPadding;
        int cellY = y + (this.cellPadding + 1);

        for(int index = 0; index < this.count; ++index) {
            Image image = (Image)this.items.get(index);
            // The highlight is drawn before the image, offset by one pixel up and left, so it
            // frames the cell.
            if(this.selectedIndex == index && this.isFocused()) {
                graphics.drawImage(highlight, cellX - 1, cellY - 1, 0);
            }

            graphics.drawImage(image, cellX, cellY, 0);
            if(index % this.columns == this.columns - 1) {
                cellX = this.cellPadding + x;
                cellY += image.getHeight() + this.cellPadding + 1;
            } else {
                // Painting steps one pixel more per cell than the padding alone.
                cellX += this.cellPadding + image.getWidth() + 1;
            }
        }

    }

    public final String getSelectedValue() {
        return this.selectedValue;
    }

    public final void setItemImage(String value, Image image) {
        int index = 0;

        boolean found = false;
        // Linear search by equals; on a match, continue returns to the loop test, which stops with
        // index on the match. If nothing matches, no cell changes.
        while(!found && index < this.values.length) {
            if(this.values[index].equals(value)) {
                found = true;
                continue;
            }
            ++index;
        }

        if(found) {
            this.items.set(index, image);
        }

    }

    public final boolean isFocusable() {
        return true;
    }
}
