/*
 * A focusable row that shows a wrapped text label with a checkbox image placed against the right
 * edge of its content area. layout picks the image for the current state and wraps the text into
 * the width left after that image plus a 6-pixel gap. It also stores each line's width and
 * vertical offsets that centre the text and the image in the taller of the two. paintContent
 * relies on those cached values, so layout has to run before the first paint. The two images are
 * static, so all instances share them, and setChecked flips which one is drawn.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxItem extends Item
{
  /**
   * Shared by every CheckBoxItem; loaded by the constructor and left null if loading fails.
   */
  private static Image checkedImage;
  private static Image uncheckedImage;
  private String text;
  private boolean checked;
  private int[][] lines;
  private int textY;
  private int imageY;
  private int[] lineWidths;
  private int textColor = 0x101010;

  /**
   * Create a new CheckBox item.
   *
   * @param text text label
   * @param checked initial checked state
   */
  public CheckBoxItem(String text, boolean checked)
  {
    super(1152921504606846976L);
    this.text = text;
    this.checked = checked;
    // Both images are reloaded whenever either is still null, so a failed load is retried by the
    // next constructor; an IOException is only printed.
    if ((checkedImage == null) || (uncheckedImage == null)) {
	    try {
	        checkedImage = Image.createImage("/checked.png");
	        uncheckedImage = Image.createImage("/uncheck.png");
	      } catch (IOException e) {
	        e.printStackTrace();
      }
    }
  }

  /**
   * Set a new checked state.
   *
   * @param checked checked state
   */
  public final void setChecked(boolean checked)
  {
    this.checked = checked;
    // Follows the state change with invalidate so the item is refreshed with the other image.
    invalidate();
  }

  /**
   * Get the current checked state.
   *
   * @return the current checked state
   */
  public final boolean isChecked()
  {
    return checked;
  }

  protected final void layout(int availableWidth, int availableHeight)
  {
    Image image = checked ? checkedImage : uncheckedImage;
    
    // The extra 6 pixels are the gap between the text and the checkbox; the text wraps in
    // availableWidth minus this amount.
    int imageWidth = image.getWidth() + 6;

    int imageHeight = image.getHeight();

    BitmapFont font = getStyle();
    lines = font.wrapText(text, availableWidth - imageWidth, 0);
    lineWidths = new int[lines.length];
    for (int i = 0; i < lines.length; i++) {
      int lineWidth = font.measure(lines[i]);
      lineWidths[i] = lineWidth;
    }
 
    int textHeight = font.getHeight() * lines.length;
    // Example: two lines of a 12-pixel font give textHeight 24; with a 16-pixel image and margins
    // 0 and 2 of 2 each, height is 28, so textY is 2 and imageY is 6.
    int height = Math.max(textHeight, imageHeight) + getMargin(0) + getMargin(2);
    textY = ((height - textHeight) / 2);
    imageY = ((height - imageHeight) / 2);
    setContentSize(availableWidth, height);
  }

  protected final void paintContent(Graphics graphics, int x, int y)
  {
    Image image = checked ? checkedImage : uncheckedImage;
    if (image != null) {
      // Right-aligns the image: its x is the right edge of the content minus the image width.
      graphics.drawImage(image, x + getContentWidth() - image.getWidth(), y + imageY, 0);
    }

    BitmapFont font = getStyle();
    font.drawAligned(graphics, lines, x, y+this.textY, this.textColor,0, lineWidths, this.getContentWidth());
  }

  public final boolean isFocusable()
  {
    return true;
  }

  protected final void paint(Graphics graphics, int x, int y)
  {
	  // While the item is focused, the whole item area is filled with the focus colour; otherwise
	  // this method draws nothing.
	  if(this.isFocused()){
		  graphics.setColor(AppUtils.focusColor);
		  graphics.fillRect(x, y, this.getWidth(), this.getHeight());
	  }
  }
  
  
}
