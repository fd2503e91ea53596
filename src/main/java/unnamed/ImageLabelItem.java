/*
 * A rounded box whose width is the screen width minus 6 and a quarter of the screen. It is aligned
 * right and filled with one colour when outgoing, and aligned left and filled with another
 * otherwise. Inside, type 0 shows the title wrapped by TextWrapper, and any other type shows an
 * icon. Below that come a one-letter marker and the subtitle, both right-aligned in the box.
 * layout builds the wrapper and stores the box width, and paintContent draws from them.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageLabelItem
  extends Item {
    private boolean outgoing;
    private Image icon = null;
    private String title;
    private String subtitle;
    private int type;
    private int option;
    private TextWrapper wrapper;
    private int width;
    /**
     * A quarter of the screen width, left unused beside the box.
     */
    private final int sideSpace = ScreenCanvas.screenWidth / 4;

    public ImageLabelItem(String title, boolean outgoing, String subtitle, int type, int option) {
        super(1152921504606846976L);
        // The first constructor loads the default image only when type is not 0, since type 0
        // draws text instead of an icon.
        if (type != 0) {
            this.icon = AppUtils.defaultImage();
        }
        this.title = title;
        this.outgoing = outgoing;
        this.subtitle = subtitle;
        this.type = type;
        this.option = option;
    }

    public ImageLabelItem(String title, boolean outgoing, String subtitle, int type, int option, Image icon) {
        super(1152921504606846976L);
        // A null icon is replaced by the default image, so the icon branch of layout always has
        // one to measure.
        if (icon != null) {
            this.icon = icon;
        } else {
            this.icon = AppUtils.defaultImage();
        }
        this.title = title;
        this.outgoing = outgoing;
        this.subtitle = subtitle;
        this.type = type;
        this.option = option;
    }

    protected final void layout(int availableWidth, int availableHeight) {
        // Box width depends only on the screen. For example, a 240-pixel screen gives sideSpace 60
        // and a wrapWidth of 174, whatever availableWidth is.
        int wrapWidth = ScreenCanvas.screenWidth - 6 - this.sideSpace;
        this.wrapper = new TextWrapper(this, this.title, wrapWidth);
        this.width = wrapWidth;
        int contentHeight = this.type == 0?this.wrapper.getTotalHeight():this.icon.getHeight();
        // Height is the text or icon height plus one medium bold italic line, one small italic
        // line and 6 pixels.
        this.setContentSize(availableWidth, contentHeight + Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM).getHeight() + Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL).getHeight() + 6);
    }

    protected final void paintContent(Graphics graphics, int x, int y) {
        int left = x;
        int top = y;
        Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
        Font subtitleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        // The wider of "D" in the label font and the subtitle in the subtitle font sets how far
        // from the right both lines start.
        int labelWidth = Math.max(labelFont.stringWidth("D"), subtitleFont.stringWidth(this.subtitle));
        if(this.outgoing) {
            // For outgoing boxes, left moves so the box ends at the right edge of the content.
            left += this.getContentWidth() - this.width;
            graphics.setColor(13421772);
            graphics.fillRoundRect(left, top, this.width, this.getContentHeight(), 3, 3);
        } else {
            graphics.setColor(12369084);
            graphics.fillRoundRect(x, y, this.width, this.getContentHeight(), 3, 3);
        }

        graphics.setColor(0);
        graphics.drawRoundRect(left, top, this.width, this.getContentHeight(), 3, 3);
        // Inner content starts 3 pixels inside the box.
        left += 3;
        top += 3;
        if(this.type == 0) {
            // draw the wrapped title line by line
            graphics.setFont(this.wrapper.font);
            // Lines come from the wrapper's vector and are spaced by the wrapper font's height.
            for (int line = 0; line < this.wrapper.lines.size(); line++) {
                int lineY = top + line * this.wrapper.font.getHeight();
                graphics.drawString((String) this.wrapper.lines.elementAt(line), left, lineY, 0);
            }
            top += this.wrapper.getTotalHeight();
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
        } else {
            graphics.drawImage(this.icon, left, top, 0);
            top += this.icon.getHeight();
        }

        // Example: width 174 and labelWidth 40 put labelX at left + 128, 6 pixels short of the
        // box's right side.
        int labelX = left + (this.width - labelWidth - 6);
        graphics.setFont(labelFont);
        // The marker letter depends on option 3 or 4 and appears only for outgoing boxes;
        // otherwise a space is drawn.
        if(this.option == 3 && this.outgoing) {
            graphics.drawString("D", labelX, top, 0);
        } else if(this.option == 4 && this.outgoing) {
            graphics.drawString("R", labelX, top, 0);
        } else {
            graphics.drawString(" ", labelX, top, 0);
        }

        top += labelFont.getHeight();
        graphics.setFont(subtitleFont);
        graphics.drawString(this.subtitle, labelX, top, 0);
    }

    public final boolean isFocusable() {
        return true;
    }

    public final void setImage(Image icon) {
        this.icon = icon;
        this.repaint();
    }
}
