/*
 * A focusable row with a shared icon on the left, wrapped text in medium bold accent colour beside
 * it, and a " ... " string in the jumbo font pinned near the right edge of the screen. layout
 * reserves horizontal room for the icon, gaps and the ellipsis, wraps the text into what remains,
 * and centres the text block vertically. paintContent draws from those cached rows. Every pointer
 * event is consumed without changing any state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageEllipsisItem
  extends Item {
    private String text;
    private int[][] textRows;
    private int[] textWidths;
    /**
     * Static, so it is loaded by the first constructor that finds it missing; layout and
     * paintContent read it directly.
     */
    private static Image segiIcon;
    private int textY;
    private int textWidth;

    public ImageEllipsisItem(String text) {
		super(1152921504606846976L);
        this.text = text;
        if(segiIcon == null) {
            try {
                segiIcon = Image.createImage("/segi.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Gives this item a 6-pixel margin on each side.
        this.setMargin(6, 6, 6, 6);
    }

   protected final void layout(int availableWidth, int availableHeight) {
        // textWidth starts as the reserved space: icon width, a 6-pixel gap and 12 more pixels,
        // plus the measured ellipsis. For example, a 20-pixel icon and an 18-pixel ellipsis give
        // 56, so the text wraps into availableWidth minus 56. The same value is later passed to
        // drawAligned.
        this.textWidth = segiIcon.getWidth() + 6 + 12;
        int iconHeight = segiIcon.getHeight();
        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        BitmapFont jumboFont = BitmapFont.forSize(BitmapFont.jumboSize);
        this.textWidth += jumboFont.measureText(" ... ");
        // The row is never shorter than the icon or one jumbo line, so the ellipsis fits even for
        // short text.
        int minHeight = Math.max(iconHeight, jumboFont.getHeight());
        this.textRows = boldFont.wrapText(this.text, availableWidth - this.textWidth, 0);
        this.textWidths = new int[this.textRows.length];

        int row;
        int rowWidth;
        for(row = 0; row < this.textRows.length; ++row) {
            rowWidth = boldFont.measure(this.textRows[row]);
            this.textWidths[row] = rowWidth;
        }

        int textHeight = boldFont.getHeight() * this.textRows.length;
        int height = Math.max(textHeight, minHeight);
        // Centres the text block; for example, height 30 with one 14-pixel line gives textY 8.
        this.textY = (height - textHeight) / 2;
        this.setContentSize(availableWidth, height);
    } 

    protected final void paintContent(Graphics graphics, int x, int y) {
        graphics.drawImage(segiIcon, x, y + (this.getContentHeight() - segiIcon.getHeight()) / 2, 0);
        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        int textX = x + (segiIcon.getWidth() + 6);
        boldFont.drawAligned(graphics, this.textRows, textX, y + this.textY, AppUtils.accentColor, 0, this.textWidths,this.textWidth);
        BitmapFont jumboFont = BitmapFont.forSize(BitmapFont.jumboSize);
        // Positioned from the screen width rather than from x, so the ellipsis ends 6 pixels from
        // the screen's right edge.
        int ellipsisX = ScreenCanvas.screenWidth - jumboFont.measureText(" ... ") - 6;
        jumboFont.drawIndices(graphics, jumboFont.encode(" ... "), ellipsisX, y + (this.getContentHeight() - jumboFont.getHeight()) / 2, AppUtils.accentColor);
    }

    protected final boolean onPointerEvent(int type, int pointerX, int pointerY) {
        // Returns true for every pointer event, so pointer input stops here and nothing is
        // changed.
        return true;
    }

    public final boolean isFocusable() {
        return true;
    }
    
    public final void paint(Graphics graphics, int x, int y) {
    	if(this.isFocused()){
    		AppUtils.paintFocusBackground(graphics, x, y, this.getWidth(), this.getHeight());
    	}
    }
    
}
