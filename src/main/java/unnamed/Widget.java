/*
 * Base for skins drawn behind items. render updates the stored size when the requested width or
 * height differs, then delegates drawing to paintContent at the given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {
    
    private Image cache;
    protected int width;
    protected int height;
    
    public Widget() {
    }
    
    public final void render(Graphics g,int px,int py,int width,int height)
    {
        if(this.width != width || this.height != height)
        {
            setSize(width,height);
        }
        
        paintContent(g,px,py);
    }
    
    protected abstract void paintContent(Graphics g,int px,int py);
    
    /**
     * Changing the size sets the cached image to null, discarding any cache built for the old
     * size.
     */
    protected void setSize(int width,int height)
    {
        this.width = width;
        this.height = height;
        cache = null;
    }
    
}
