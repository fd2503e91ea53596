package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Contiene en una pantalla completa le cosas pedidas.
 *
 */
public class ScreenContainer extends Page {
    private Panel overlay, content;
    /** the part that holds the focus */
    private Panel focusedPart;
    
    /**
     * Barra de comandos mostrada abajo.
     * @see OptionMenu
     */
    private OptionMenu commandBar;
    
    
    /** Crea un nuevo contenedor de pantalla completa. */
    public ScreenContainer() {
        this(0L);
    }
    
    
    private ScreenContainer(final long flags) {
        // The flags are not passed on. The content is always a new ListContainer.
        this(new ListContainer(0L));
    }
    
    
    /**
     * Crea un nuevo contenedor de pantalla completa.
     * @param background Contenedor principal de contenido.
     */
    private ScreenContainer(final Panel background) {
        super(3458764513820540928L);
        
        this.content = background;
        // The content has no skin of its own, so this container's skin shows behind it.
        content.setSkin(null);
        content.parent = this;
        super.addChild(content);
        
        /* configurar comandos */
        final OptionMenu t = new OptionMenu(this);
        if (commandBar != null) {
            super.replaceChild(commandBar, t);
        } else {
            super.addChild(t);
        }
        
        commandBar = t;
        
        setSkin(new ColorBox(0xFFFFFF));
    }
    
    
    /**
     * Captura las teclas suaves para la barra de comandos, las demás las pasa al padre.
     * @param keyCode
     * @param gameAction
     */
    protected boolean onPress(final int keyCode, final int gameAction) {
        // Soft keys go only to the command bar and never reach the parent.
        if (keyCode == ScreenCanvas.softLeftKey) {
            commandBar.onButtonClicked(commandBar.leftButton);
        } else if (keyCode == ScreenCanvas.softRightKey) {
            commandBar.onButtonClicked(commandBar.rightButton) ;
        } else {
            super.onPress(keyCode, gameAction) ;
        }
        
        // The result is false in every case, whether a soft key was handled or not.
        return false;
    }
    
    ButtonListener buttonListener;
    
    
    /**
     * Establece la capa superior del contenedor y lo invalida.
     * @param fg Item al frente.
     */
    public final void setOverlay(final Panel fg) {
        if (overlay != null) {
            super.replaceChild(overlay, fg);
        } else {
            // The first overlay goes in at index 0, ahead of the content. Later overlays take over
            // the same position.
            super.insertChild(0, fg);
        }
        
        overlay = fg;
        // Invalidate so the next layout pass makes room for the new overlay.
        invalidate();
    }
    
    
    /**
     * @see Panel#layoutChildren(int, int)
     */
    public final void layoutChildren(final int width, int height) {
        // The command bar is pinned to the full height, even after the overlay has reduced height.
        final int fullHeight = height;
        int y = 0;
        
        setContentSize(width, height);
        
        // padding: 0 arriba, 2 abajo
        if (overlay != null) {
            overlay.layout(width, height);
            // The overlay takes space from the top. With height 320, an overlay of 40 and a bar of
            // 30, the content gets 250 at y 40 and the bar sits at y 290.
            height -= overlay.getHeight() + overlay.padding[0] + overlay.padding[2];
            setLocation(overlay, 0, 0);
            
            y += overlay.getTotalHeight();
        }
        
        if (commandBar != null) {
            commandBar.layout(width, height);
            height -= commandBar.getHeight() + commandBar.padding[0] + commandBar.padding[2];
            setLocation(commandBar, 0, fullHeight - commandBar.getTotalHeight());
        }
        
        
        content.layout(width, height);
        setLocation(content, 0, y);
        
        // This marks the layout as done until the next invalidate.
        dirty = false ;
    }
    
    
    /**
     * Obtiene fondo establecido, no el overlay ni barra de sig paus atrás
     * @return Contenedor principal de contenido.
     */
    public final Panel getContent () {
        return content;
    }
    
    
    /**
     * @see Item#setFocused(boolean)
     */
    protected final void setFocused(final boolean set) {
        // The first call picks the part that holds focus, checking overlay, then content, then
        // command bar. Later calls keep using that same part, even after the overlay changes.
        if (focusedPart != null) {
            focusedPart.setFocused(set);
        } else if (overlay != null && overlay.isFocusable()) {
            (focusedPart = overlay).setFocused(set);
        } else if (content.isFocusable()) {
            (focusedPart = content).setFocused(set);
        } else if (commandBar != null && commandBar.isFocusable()) {
            (focusedPart = commandBar).setFocused(set);
        }
        
        super.setFocused(set) ;
    }
    
    
    /**
     * Agrega un hijo al contenedor principal de contenido. El overlay y barra de comandos no cuentan.
     * @param c
     */
    public final int addChild(final Item c) {
        // Public child operations act on the content only. The overlay and command bar are reached
        // only through super.
        return content.addChild(c) ;
    }
    
    
    /**
     * Borra en el contenedor principal.
     * @see Panel#removeChild(Item)
     */
    public final boolean removeChild(final Item item) {
        return content.removeChild(item);
    }
    
    
    /**
     * Borra todos los hijos del contenedor principal.
     * @see Panel#clearChildren()
     */
    public final void clearChildren() {
        content.clearChildren();
    }
    
    
    
    /**
     * Inserta el hijo en una posición dado del contenedor principal.
     * @see Panel#insertChild(int, Item)
     */
    public final void insertChild(final int i, final Item child) {
        content.insertChild(i, child);
    }
    
    
    /**
     * Reemplaza dentro del contenedor principal.
     * @see Panel#replaceChild(Item, Item)
     */
    public final void replaceChild(final Item old, final Item child) {
        content.replaceChild(old, child);
    }
    
    
    protected final void paint(final Graphics g, final int x, final int y) {
    	super.paint(g, x, y) ;
    }
    
    
    /**
     * Establece la referencia al oyente de clics en los botones de la barra de atajos.
     * @param l
     */
    public final void setListener(final ButtonListener l) {
        this.buttonListener = l;
    }
    
    
    /**
     * Agrega lo pedido a la barra de comandos.
     */
    public final void addCommand (final MenuButton t) {
        commandBar.addButton(t);
    }
    
}
