/*
 * A skin that paints a solid rectangle in one fixed color, sized to the width and height last
 * passed to render.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBox extends Widget {
    
    private int color;
    
    public ColorBox(int color) {
        this.color = color;
    }
    
    public final void paintContent(Graphics g,int px,int py)
    {
        g.setColor(color);
        g.fillRect(px,py,width,height);
    }
}
