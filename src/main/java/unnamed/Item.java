package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Item {
    boolean focused;
    
    private ItemListener listener;
    
    private Rect contentSize = new Rect();
    
    int[] margin = new int[4];
    int[] padding = new int[4];
    
    BitmapFont style = BitmapFont.defaultFont();
    protected Panel parent;
    
    boolean dirty = true;
    int x;
    private int y;
    private Object tag;
    protected Widget skin;
    
    private boolean pressed;
    long flags;
    
    public Item() {
        this(0L);
    }
    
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
    
    protected abstract void paintContent(Graphics g,int totalWidth,int totalHeight);
    
    protected void paint(Graphics g,int px,int py)
    {
        if(skin != null) skin.render(g, px, py, this.contentSize.width,this.contentSize.height);
    }
    
    public final void setListener(ItemListener listener)
    {
        this.listener = listener;
    }
    
    public final int getWidth2()
    {
        return contentSize.width;
    }
    
    public final int getHeight2()
    {
        return contentSize.height;
    }
    
    public final int getX()
    {
        return x;
    }
    
    public final int getY()
    {
        return y;
    }
    
    public final void setMargin(int t,int l,int b,int r)
    {
        margin[0] = t;
        margin[1] = r;
        margin[3] = l;
        margin[2] = b;
        invalidate();
    }
    
    public final void setPadding(int t,int l,int b,int r)
    {
        padding[0] = t;
        padding[1] = r;
        padding[3] = l;
        padding[2] = b;
        invalidate();
    }
    
    protected final void setPosition(int x,int y)
    {
        this.x = x;
        this.y = y;
        
        contentSize.width = x + margin[1] + margin[3];
        contentSize.height = y + margin[0] + margin[2];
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
    
    protected boolean onPress(int x,int y)
    {
        return false;
    }
    
    protected boolean onPointer(int x,int y)
    {
        return onPress(x,y);
    }
    
    protected boolean onKey(int action,int key,int modifier)
    {
        boolean prev = pressed;
        
        // 1 = pressed, 2 = held
        pressed = action == 1 || action == 2;
        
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
        if(listener != null)
        {
            listener.changed(this);
            return true;
        }
        return false;
    }
    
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
    
    public final int getTotalHeight()
    {
        return contentSize.height + padding[0] + padding[2];
    }
    
    public final int getTotalWidth()
    {
        return contentSize.width + padding[1] + padding[3];
    }
    
    public final void setSkin(Widget widget)
    {
        this.skin = widget;
    }
    
    public final boolean isPressed()
    {
        return pressed;
    }
    
    public final Rect getSize()
    {
        return contentSize;
    }
}
