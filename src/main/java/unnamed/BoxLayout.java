/*
 * Lays children in one horizontal row without aligning them: each child is placed after the
 * previous child's right padding, and the row height is the tallest child including its vertical
 * padding. Left and right commands move focus, or scroll toward the row's ends.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Layout que dispone los componentes uno al lado de otro, sin
 * alinearlos.
 */
public class BoxLayout extends Panel {
   
   public BoxLayout() {
      super() ;
   }
   
   
   public BoxLayout(final long flags) {
      super(flags) ;
   }
   
   
   /**
    * @see Panel#layoutChildren(int, int)
    */
   protected void layoutChildren(final int width, final int height) {
      int x = 0, h = 0 ;
      
      // padding: 0 arriba, 1 izquierda, 2 abajo, 3 derecha
      for (int i = 0 ; i < items.size() ; i++) {
         final Item c = getChild(i) ;
         layoutChild(c, width, height) ;
         // The left padding is added to x before placing, so x=0, left padding 2, width 10 and
         // right padding 3 place the child at 2 and leave x at 15.
         setLocation(c, x += c.padding[1], c.padding[0]) ;
         x += c.getWidth() + c.padding[3] ;
         
         final int ht = c.getHeight() + c.padding[0] + c.padding[2] ;
         h = h < ht ? ht : h ;
      }
      
      // This flag stretches the content to at least the offered width.
      if (hasFlag(1152921504606846976L)) {
         x = Math.max(x, width) ;
      }
      
      if (hasFlag(2305843009213693952L)) {
         h = Math.max(h, height) ;
      }
      
      setContentSize(x, h) ;
   }
   
   
   /**
    * @see Panel#onCommand(int)
    */
   protected final boolean onCommand(final int c) {
      if (c == Canvas.LEFT) {
         if (focusPrevious() ||
               scrollToChild(getChild(0), 30) ) {
            repaint() ;
            return true ;
         }
      } else if (c == Canvas.RIGHT) {
         if (focusNext()
               ||
               scrollToChild(getChild(items.size() - 1), -30)) {
            repaint() ;
            return true ;
         }
      }
      
      return super.onCommand(c) ;
   }
   
}
