/*
 * Abstract base for UI elements that are laid out and painted inside a Panel parent. Subclasses
 * implement layout and paintContent and report their measured size through setContentSize, which
 * fills the shared bounds Rect with margins added; getTotalWidth and getTotalHeight then add
 * padding on top of that. Changes to margin, padding or style call invalidate, which marks the
 * item dirty and passes invalidation and repaint up through the parent. Input arrives through
 * onPress, onPointer and onPointerEvent, and fireEvent notifies the single registered
 * ItemListener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
    boolean focused;
    
    private ItemListener listener;
    
    private Rect bounds = new Rect();
    
    /**
     * Both arrays are indexed top=0, left=1, bottom=2, right=3, which differs from the top, right,
     * bottom, left parameter order of the setters, so getMargin(1) returns the left margin.
     */
    int[] margin = new int[4];
    int[] padding = new int[4];
    
    BitmapFont style = BitmapFont.defaultFont();
    protected Panel parent;
    
    boolean dirty = true;
    int contentWidth;
    private int contentHeight;
    private Object tag;
    protected Widget skin;
    
    private boolean pressed;
    long flags;
    
    public Item() {
        this(0L);
    }
    
    /**
     * A zero argument means no flags were given, so a fixed default flag set is stored instead;
     * any non-zero value replaces the flags entirely.
     */
    public Item(long flags)
    {
        if(flags == 0L)
        {
            this.flags = 21474836480L;
        }
        else
            this.flags = flags;
    }
    
    public final boolean isFocused()
    {
        return focused;
    }
    
    public boolean isFocusable()
    {
        return false;
    }
    
    protected abstract void layout(final int containerWidth,final int containerHeight);
    
    protected abstract void paintContent(Graphics g,int x,int y);
    
    protected void paint(Graphics g,int px,int py)
    {
        if(skin != null) skin.render(g, px, py, this.bounds.width,this.bounds.height);
    }
    
    public final void setListener(ItemListener listener)
    {
        this.listener = listener;
    }
    
    public final int getWidth()
    {
        return bounds.width;
    }
    
    public final int getHeight()
    {
        return bounds.height;
    }
    
    public final int getContentWidth()
    {
        return contentWidth;
    }
    
    public final int getContentHeight()
    {
        return contentHeight;
    }
    
    public final void setMargin(int top,int right,int bottom,int left)
    {
        margin[0] = top;
        margin[1] = left;
        margin[3] = right;
        margin[2] = bottom;
        invalidate();
    }
    
    public final void setPadding(int top,int right,int bottom,int left)
    {
        padding[0] = top;
        padding[1] = left;
        padding[3] = right;
        padding[2] = bottom;
        invalidate();
    }
    
    /**
     * Bounds include margins but not padding: for content 40x20 with every margin 2, the bounds
     * become 44x24.
     */
    protected final void setContentSize(int width,int height)
    {
        this.contentWidth = width;
        this.contentHeight = height;
        
        bounds.width = width + margin[1] + margin[3];
        bounds.height = height + margin[0] + margin[2];
    }
    
    public final BitmapFont getStyle() {
        return style;
    }
    
    public final void setStyle(BitmapFont style) {
        this.style = style;
        invalidate();
    }
    
    public final boolean hasFlag(long flag)
    {
        if( (this.flags & flag) == flag)
            return true;
        
        return false;
    }
    
    protected boolean onPress(int keyCode,int gameAction)
    {
        return false;
    }
    
    protected boolean onPointer(int keyCode,int gameAction)
    {
        return onPress(keyCode,gameAction);
    }
    
    /**
     * Pressed becomes true for event types 1 and 2 and false for any other type. A repaint happens
     * only when that state flips, and the event is never reported as consumed.
     */
    protected boolean onPointerEvent(int type,int x,int y)
    {
        boolean prev = pressed;
        
        // 1 = pressed, 2 = held
        pressed = type == 1 || type == 2;
        
        if(prev != pressed)
        {
            repaint();
        }
        
        return false;
    }
    
    /*
     * prosedur dipanggil ketika ada event yang patut bisa didengarkan oleh listener item
     */
    protected boolean fireEvent()
    {
        // Returns whether a listener was notified, so false means the event reached no one.
        if(listener != null)
        {
            listener.changed(this);
            return true;
        }
        return false;
    }
    
    /**
     * Dirty is set even when there is no parent; only with a parent do the invalidation and the
     * repaint reach anything.
     */
    public final void invalidate()
    {
        dirty = true;
        if(parent != null) parent.invalidate();
        
        repaint();
    }
    
    public void repaint()
    {
        if(parent != null)
        {
            parent.repaint();
        }
    }
    
    public final int getMargin(int i)
    {
        return margin[i];
    }
    
    public final void setTag(Object obj)
    {
        tag = obj;
    }
    
    public final Object getTag()
    {
        return tag;
    }
    
    protected void setFocused(boolean flag)
    {
        this.focused = flag;
    }
    
    /**
     * Adds vertical padding to the bounds, which already include margins. Continuing the 44x24
     * example with padding 3 on every side gives totals of 50x30.
     */
    public final int getTotalHeight()
    {
        return bounds.height + padding[0] + padding[2];
    }
    
    public final int getTotalWidth()
    {
        return bounds.width + padding[1] + padding[3];
    }
    
    public final void setSkin(Widget widget)
    {
        this.skin = widget;
    }
    
    public final boolean isPressed()
    {
        return pressed;
    }
    
    /**
     * Returns the bounds Rect object the item itself uses, not a copy.
     */
    public final Rect getSize()
    {
        return bounds;
    }
}
