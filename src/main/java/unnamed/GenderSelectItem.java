/*
 * A two-option selector drawn in one row: a circle with the "Male" label, then a circle with the
 * "Female" label. selected holds 1 or 2 and starts at 1. LEFT or RIGHT game actions, or a pointer
 * event of type 1, change it and repaint, and getSelected reports it. layout encodes both labels
 * with the style font and caches the male label's width. Painting uses that width to place the
 * second option, and pointer handling uses it to decide which option was hit, so layout must run
 * first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GenderSelectItem
  extends Item {
    /**
     * 1 selects the first option and 2 the second; no other value is assigned here.
     */
    private int selected;
    private int rowHeight = 20;
    private int circleSize = 10;
    private int[] maleLabel;
    private int[] femaleLabel;
    private int labelOffset;
    private int circleY;
    private int maleLabelWidth;

    public GenderSelectItem() {
		super(1152921504606846976L);
        this.selected = 1;
    }

    protected final void layout(int availableWidth, int availableHeight) {
        this.maleLabel = this.getStyle().encode("Male");
        this.femaleLabel = this.getStyle().encode("Female");
        this.maleLabelWidth = this.getStyle().measure(this.maleLabel);
        int height = this.getStyle().getHeight();
        // The row is at least rowHeight (20) tall. With a 12-pixel font, height is 20, labelOffset
        // is 4 and circleY is 5.
        height = Math.max(height, this.rowHeight);
        this.labelOffset = (height - this.getStyle().getHeight()) / 2;
        this.circleY = (height - this.circleSize) / 2;
        this.setContentSize(availableWidth, height);
    }

   protected final void paintContent(Graphics graphics, int x, int y) {
        // Horizontal plan: the first circle sits at x+6, each label starts 6 pixels after its
        // circle, and the second circle starts 15 pixels after the male label.
        int maleCircleX = x + 6;
        int labelX;
        int femaleCircleX;
        // The two branches differ only in which circle is filled with the accent colour and which
        // is only outlined in colour 0.
        if(this.selected == 1) {
            graphics.setColor(AppUtils.accentColor);
            graphics.fillArc(maleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            graphics.drawArc(maleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            labelX = maleCircleX + (this.circleSize + 6);
            this.getStyle().drawIndices(graphics, this.maleLabel, labelX, y + this.labelOffset, 0);
            // Example: with maleLabelWidth 30, the first label starts at x+22 and the second
            // circle at x+67.
            femaleCircleX = labelX + (this.maleLabelWidth + 15);
            graphics.setColor(0);
            graphics.drawArc(femaleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            labelX = femaleCircleX + (this.circleSize + 6);
            this.getStyle().drawIndices(graphics, this.femaleLabel, labelX, y + this.labelOffset, 0);
        } else {
            graphics.setColor(0);
            graphics.drawArc(maleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            labelX = maleCircleX + (this.circleSize + 6);
            this.getStyle().drawIndices(graphics, this.maleLabel, labelX, y + this.labelOffset, 0);
            femaleCircleX = labelX + (this.maleLabelWidth + 15);
            graphics.setColor(AppUtils.accentColor);
            graphics.fillArc(femaleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            graphics.drawArc(femaleCircleX, y + this.circleY, this.circleSize, this.circleSize, 0, 360);
            labelX = femaleCircleX + (this.circleSize + 6);
            this.getStyle().drawIndices(graphics, this.femaleLabel, labelX, y + this.labelOffset, 0);
        }

    }

    protected final boolean onPointerEvent(int type, int pointerX, int pointerY) {
        if(type == 1) {
            // The boundary adds the same offsets paintContent uses to reach the second circle
            // (10+30+6+6+15 = 67 for a 30-pixel label). A pointerX below it selects 1, and
            // anything else selects 2.
            if(pointerX < this.circleSize + this.maleLabelWidth + 6 + 6 + 15) {
                this.selected = 1;
            } else {
                this.selected = 2;
            }

            this.repaint();
            return true;
        } else {
            // Pointer types other than 1 are left to the base class.
            return super.onPointerEvent(type, pointerX, pointerY);
        }
    }

    public final boolean onPress(int keyCode, int gameAction) {
        if(gameAction == Canvas.LEFT) {
            this.selected = 1;
            this.repaint();
            return true;
        } else if(gameAction == Canvas.RIGHT) {
            this.selected = 2;
            this.repaint();
            return true;
        } else {
            // Other keys are left to the base class, so only LEFT and RIGHT change the selection.
            return super.onPress(keyCode, gameAction);
        }
    }

    protected final void paint(Graphics graphics, int x, int y) {
    	if(this.isFocused()) {
            graphics.setColor(AppUtils.focusColor);
            graphics.fillRect(x, y, this.getWidth(), this.getHeight());
        }else{
        	// When not focused, painting falls back to the base class instead of the focus fill.
        	super.paint(graphics, x, y);
        }
    }
    
    public final int getSelected() {
        return this.selected;
    }

    public final boolean isFocusable() {
        return true;
    }
}
