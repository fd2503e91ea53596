/*
 * Wraps an AnimatedImage as an item. Each invoke call steps the animation and repaints only when
 * the frame changed. Painting centers the current frame in whatever area layout granted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Item animado, sólo dibuja la imagen animada.
 * 
 */
public final class AnimatedItem extends Item implements Action {
   
   private AnimatedImage sprite;
   
   
   public AnimatedItem(final AnimatedImage sprite) {
      super(3458764513820540928L);
      this.sprite = sprite;
   }
   
   
   protected final void layout(final int width, final int height) {
      setContentSize(width, height);
   }
   
   
   protected final void paintContent(final Graphics g, int x, int y) {
      // A 16-pixel frame in a 40-pixel-wide item is offset (40-16)/2 = 12 pixels.
      x += (getWidth() - sprite.getFrameWidth()) / 2;
      y += (getHeight() - sprite.getFrameHeight()) / 2;
      
      sprite.paint(g, x, y);
   }
   
   
   public final void invoke() {
      if (sprite.advance()) {
         repaint();
      }
   }
   
}
