/*
 * A focusable row with an optional icon on the left, followed by a bold title and a subtext line.
 * Small age and location icons may follow the subtext. layout wraps both texts, caches the rows
 * and their widths, and centres the text block and the icon vertically. paintContent draws from
 * those cached values and places the marker icons after the subtext.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageMarkerItem
  extends Item {
    private String text;
    private String subtext;
    private Image icon;
    private boolean showLocation;
    private boolean showAge;
    private int iconY;
    private int textY;
    private int[][] textRows;
    private int lineCount;
    private int[] textWidths;
    private int[][] subRows;
    private int[] subWidths;
    private int wrapWidth;

    public ImageMarkerItem(Image icon, String text, String subtext, boolean showAge, boolean showLocation) {
    	super(1152921504606846976L);
        this.text = text;
        this.icon = icon;
        this.subtext = subtext;
        this.showAge = showAge;
        this.showLocation = showLocation;
    }
    protected final void layout(int availableWidth, int availableHeight) {
        int iconSpace = 0;
        int iconHeight = 0;
        // Without an icon, no horizontal space is reserved and the icon height counts as 0.
        if(this.icon != null) {
            iconSpace = this.icon.getWidth() + 6;
            iconHeight = this.icon.getHeight();
        }

        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        BitmapFont font = this.getStyle();
        // The title wraps in medium bold across all the width left after the icon.
        this.textRows = boldFont.wrapText(this.text, availableWidth - iconSpace, 0);
        this.textWidths = new int[this.textRows.length];
        this.lineCount = this.textRows.length;

        int row;
        for(row = 0; row < this.textRows.length; ++row) {
            int rowWidth = boldFont.measure(this.textRows[row]);
            this.textWidths[row] = rowWidth;
        }

        int titleHeight = boldFont.getHeight() * this.textRows.length;
        // The subtext wraps into three quarters of that width. For example, availableWidth 200
        // with a 40-pixel icon gives iconSpace 46 and wrapWidth 115.
        this.wrapWidth = (availableWidth - iconSpace) * 3 / 4;
        this.subRows = font.wrapText(this.subtext, this.wrapWidth, 0);
        this.subWidths = new int[this.subRows.length];

        for(row = 0; row < this.subRows.length; ++row) {
        	int rowWidth = font.measure(this.subRows[row]);
            this.subWidths[row] = rowWidth;
        }

        int subHeight = font.getHeight() * this.subRows.length;
        // The subtext block is made at least as tall as any marker icon shown beside it.
        if(this.showAge) {
            subHeight = Math.max(subHeight, AppUtils.ageIcon().getHeight());
        }

        if(this.showLocation) {
            subHeight = Math.max(subHeight, AppUtils.locationIcon().getHeight());
        }

        int contentHeight = titleHeight + subHeight;
        // Centres the combined title and subtext block against the icon, whichever is taller.
        int height = Math.max(contentHeight, iconHeight);
        this.textY = (height - contentHeight) / 2;
        this.iconY = (height - iconHeight) / 2;
        this.setContentSize(availableWidth, height);
    }
    
    public final void paint(Graphics graphics, int x, int y) {
    	// While focused, the shared focus background fills the whole item.
    	if(this.isFocused()){
    		AppUtils.paintFocusBackground(graphics,x,y,this.getWidth(),this.getHeight());
    	}
    }
    
    protected final void paintContent(Graphics graphics, int x, int y) {
        int textX = x;
        if(this.icon != null) {
            graphics.drawImage( this.icon, x, y + this.iconY, 0);
            textX = x + (this.icon.getWidth() + 6);
        }

        BitmapFont boldFont = BitmapFont.forSize(BitmapFont.mediumBoldSize);
        BitmapFont font = this.getStyle();
        int rowY = y + this.textY;
        // The title is drawn in the accent colour; the subtext that follows uses colour 0.
        boldFont.drawAligned(graphics, this.textRows, textX, rowY, AppUtils.accentColor, 0, this.textWidths, this.getContentWidth());
        rowY += boldFont.getHeight() * this.lineCount;
        font.drawAligned(graphics, this.subRows, textX, rowY, 0, 0, this.subWidths, this.getContentWidth());
        int markerX;
        // Markers start 6 pixels after the subtext when its unwrapped width fits wrapWidth,
        // otherwise 6 pixels after wrapWidth. For example, a 60-pixel subtext with wrapWidth 115
        // puts them at textX + 66.
        if(this.wrapWidth > font.measureText(this.subtext)) {
            markerX = textX + (font.measureText(this.subtext) + 6);
        } else {
            markerX = textX + (this.wrapWidth + 6);
        }

        // The age icon comes first and the location icon sits right after it, both at the top of
        // the subtext block.
        if(this.showAge) {
            graphics.drawImage(AppUtils.ageIcon(),markerX, rowY, 0);
            markerX += AppUtils.ageIcon().getWidth();
        }

        if(this.showLocation) {
            graphics.drawImage(AppUtils.locationIcon(), markerX, rowY, 0);
        }

    }

    public final void setIcon(Image icon) {
        this.icon = icon;
        this.repaint();
    }

    public final boolean isFocusable() {
        return true;
    }
}
