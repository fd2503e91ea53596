/*
 * A focusable row with an image on the left and three texts stacked to its right. The first text
 * is medium bold in colour 0, the second uses the style font in the accent colour, and the third
 * uses the style font in the secondary colour. layout wraps each text into the width after the
 * image and a 6-pixel gap, and caches the rows, widths and the height of each block. paintContent
 * steps down by those stored heights, so layout must run before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageThreeLineItem
  extends Item {
    private Image image;
    private String firstLine;
    private String secondLine;
    private String thirdLine;
    private int[][] firstLineRows;
    private int[] firstLineWidths;
    private int[][] secondLineRows;
    private int[] secondLineWidths;
    private int[][] thirdLineRows;
    private int[] thirdLineWidths;
    private int topOffset;
    private int imageY;
    private int thirdHeight, firstHeight, secondHeight;

    public ImageThreeLineItem(Image image, String firstLine, String secondLine, String thirdLine) {
		super(1152921504606846976L);
        this.image = image;
        this.firstLine = firstLine;
        this.secondLine = secondLine;
        this.thirdLine = thirdLine;
    }

    protected final void layout(int availableWidth, int availableHeight) {
        // The image is read without a null check, so one must be supplied before layout.
        int imageHeight = this.image.getHeight();
        int imageSpace = this.image.getWidth() + 6;
        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        BitmapFont font = this.getStyle();
        this.firstLineRows = boldFont.wrapText(this.firstLine, availableWidth - imageSpace, 0);
        this.firstLineWidths = new int[this.firstLineRows.length];

        int row;
        int rowWidth;
        for(row = 0; row < this.firstLineRows.length; ++row) {
            rowWidth = font.measure(this.firstLineRows[row]);
            this.firstLineWidths[row] = rowWidth;
        }

        // firstHeight keeps the first block's height for painting, while textHeight starts the
        // running total.
        int textHeight = this.firstHeight = boldFont.getHeight() * this.firstLineRows.length;
        this.secondLineRows = font.wrapText(this.secondLine, availableWidth - imageSpace, 0);
        this.secondLineWidths = new int[this.secondLineRows.length];

        for(row = 0; row < this.secondLineRows.length; ++row) {
            rowWidth = font.measure(this.secondLineRows[row]);
            this.secondLineWidths[row] = rowWidth;
        }

        // The second block's height is stored and added to the total in one step.
        textHeight += this.secondHeight = font.getHeight() * this.secondLineRows.length;
        this.thirdLineRows = font.wrapText(this.thirdLine, availableWidth - imageSpace, 0);
        this.thirdLineWidths = new int[this.thirdLineRows.length];

        for(row = 0; row < this.thirdLineRows.length; ++row) {
            rowWidth = font.measure(this.thirdLineRows[row]);
            this.thirdLineWidths[row] = rowWidth;
        }

        this.thirdHeight = font.getHeight() * this.thirdLineRows.length;
        textHeight += this.thirdHeight;
        int height = Math.max(imageHeight, textHeight);
        // Centres text and image in the taller of the two; for example, height 48 and textHeight
        // 36 give topOffset 6.
        this.topOffset = (height - textHeight) / 2;
        this.imageY = (height - this.image.getHeight()) / 2;
        this.setContentSize(availableWidth, height);
    }

    protected final void paintContent(Graphics graphics, int x, int y) {
        graphics.drawImage(this.image,x, y+ this.imageY, 0);
        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        BitmapFont font = this.getStyle();
        int textY = y + this.topOffset;
        int textX = x + (this.image.getWidth() + 6);
        boldFont.drawAligned(graphics, this.firstLineRows, textX, textY, 0, 0, this.firstLineWidths, this.getContentWidth());
        // Each block starts right below the previous one, using the heights cached by layout.
        textY += this.firstHeight;
        font.drawAligned(graphics, this.secondLineRows, textX, textY, AppUtils.accentColor, 0, this.secondLineWidths, this.getContentWidth());
        textY += this.secondHeight;
        font.drawAligned(graphics, this.thirdLineRows, textX, textY, AppUtils.secondaryColor, 0, this.thirdLineWidths, this.getContentWidth());
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void paint(Graphics graphics, int x, int y) {
    	// Paints the focus background over the whole item only while focused.
    	if(this.isFocused()){
    		AppUtils.paintFocusBackground(graphics,x,y,getWidth(),getHeight());
    	}
    }
}
