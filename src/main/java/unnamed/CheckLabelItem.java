/*
 * A focusable row with the checkbox image on the left and the wrapped label after it. It uses the
 * same layout arithmetic as CheckBoxItem: wrap the text into the width left after the image and a
 * 6-pixel gap, cache line widths, and centre the text and the image vertically. The checked state
 * is set only in the constructor, and getText exposes the label.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckLabelItem extends Item{
	private boolean checked;
	private String text;
	private int[][] lines;
	private int[]lineWidths;
	private static Image checkedImage;
	private static Image uncheckedImage;
	private int textColor=0x101010;
	private int textY;
	private int imageY;
	  
	public CheckLabelItem(String text,boolean checked){
		  super(1152921504606846976L);
		  this.text=text;
		  this.checked=checked;
		  
		  // The static images are loaded once and shared across instances; a failed load leaves
		  // the field null and is retried by the next constructor.
		  if(checkedImage==null||uncheckedImage==null){
			  try {
				checkedImage=Image.createImage("/checked.png");
				uncheckedImage=Image.createImage("/uncheck.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		  }
		  
		 
	}
	
	@Override
	protected final void layout(int availableWidth, int availableHeight) {
		Image image=checked?checkedImage:uncheckedImage;
		int imageWidth=image.getWidth()+6;
		int imageHeight=image.getHeight();
		BitmapFont font=getStyle();
		// Text wraps into the width left after the image and its 6-pixel gap, matching the x shift
		// used in paintContent.
		lines=font.wrapText(text, availableWidth-imageWidth, 0);
		lineWidths=new int[lines.length];
		for(int i=0;i<lines.length;i++){
			int lineWidth=font.measure(lines[i]);
			lineWidths[i]=lineWidth;
		}
		int textHeight=font.getHeight()*lines.length;
		int height=Math.max(textHeight, imageHeight)+getMargin(0)+getMargin(2);
		// Both offsets centre the shorter block in the taller one; for example, height 28 with
		// textHeight 24 gives textY 2.
		textY=((height-textHeight)/2);
		imageY=((height-imageHeight)/2);
		this.setContentSize(availableWidth, height);
	}

	@Override
	protected final void paintContent(Graphics graphics, int x, int y) {
		Image image=checked?checkedImage:uncheckedImage;
		if (image != null) {
	      graphics.drawImage(image, x, y + this.imageY, 0);
	    }

	    BitmapFont font = this.getStyle();
	    // Text starts after the image width plus 6, or at x itself when no image is loaded.
	    font.drawAligned(graphics, this.lines,x+(image == null?0:image.getWidth() + 6), y + this.textY, this.textColor,0,lineWidths, this.getContentWidth());
	}

	@Override
	public final boolean isFocusable() {
		return true;
	}
	public final String getText() {
        return this.text;
    }
	
	protected final void paint(Graphics graphics, int x, int y) {
    	// Fills the full item area with the focus colour only while the item is focused.
    	if(this.isFocused()){
    		graphics.setColor(AppUtils.focusColor);
    		graphics.fillRect(x, y, this.getWidth(), this.getHeight());
    	}
	}
}
