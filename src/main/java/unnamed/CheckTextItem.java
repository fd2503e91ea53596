/*
 * A focusable row with a state image on the left and a wrapped label after it, laid out like
 * CheckLabelItem. The displayed state follows focus: every paintContent overwrites checked with
 * isFocused. As a result, the checked image appears only while the item has focus. The
 * constructor's checked value matters only until the first paint, including which image the first
 * layout measures. getText returns the label.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckTextItem
  extends Item {
    private boolean checked;
    private String text;
    private int textColor = 0x101010;
    
    private int textY;
    
    private int imageY;
    
    private static Image uncheckedImage;
    
    private static Image checkedImage;

    private int[][] lines;

    private int[] lineWidths;

    public CheckTextItem(String text, boolean checked) {
        super(1152921504606846976L);
        this.text = text;
        this.checked = checked;
        // Both static images are loaded the first time either is missing and then shared; an
        // IOException is printed, and the field stays null.
        if(checkedImage == null || uncheckedImage == null) {
            try {
                checkedImage = Image.createImage("/checked.png");
                uncheckedImage = Image.createImage("/uncheck.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    protected final void layout(int availableWidth, int availableHeight) {
        Image image = this.checked?checkedImage:uncheckedImage;
        int imageWidth = image.getWidth() + 6;
        int imageHeight = image.getHeight();
        BitmapFont font = this.getStyle();
        // The label wraps into availableWidth minus the image width and a 6-pixel gap.
        this.lines = font.wrapText(this.text, availableWidth - imageWidth, 0);
        this.lineWidths = new int[this.lines.length];

        int line;
       
        for(line = 0; line < this.lines.length; ++line) {
            int lineWidth = font.measure(this.lines[line]);
            this.lineWidths[line] = lineWidth;
        }

        // Total text height is the font height times the number of wrapped lines.
        int textHeight = font.getHeight() * this.lines.length;
        int height = Math.max(textHeight, imageHeight) + this.getMargin(0) + this.getMargin(2);
        // Centres text and image in the taller block; for example, height 30, textHeight 12 and
        // image 16 give textY 9 and imageY 7.
        this.textY = (height - textHeight) / 2;
        this.imageY = (height - imageHeight) / 2;
        this.setContentSize(availableWidth, height);
        
    }

    protected final void paintContent(Graphics graphics, int x, int y) {
        // Overwrites the stored state from focus on every paint, so a focused item shows
        // checkedImage and an unfocused one shows uncheckedImage.
        this.checked = this.isFocused();
        Image image = this.checked?checkedImage:uncheckedImage;
        if(image != null) {
            graphics.drawImage(image, x, y + this.imageY, 0);
        }

        BitmapFont font = this.getStyle();
        // The text x skips the image width plus 6, or stays at x when the image is null.
        font.drawAligned(graphics, this.lines,x+(image == null?0:image.getWidth() + 6), y + this.textY, this.textColor,0,lineWidths,this.getContentWidth());
    }

    public final boolean isFocusable() {
        return true;
    }

    public final String getText() {
        return this.text;
    }
    protected final void paint(Graphics graphics, int x, int y) {
    	// Draws only the focus background, and only while focused.
    	if(this.isFocused()){
    		graphics.setColor(AppUtils.focusColor);
    		graphics.fillRect(x, y, this.getWidth(), this.getHeight());
    	}
    }
    
}
