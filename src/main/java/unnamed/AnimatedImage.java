package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Imagen animada, tipo de imagen especializada en cambiar su imagen según se
 * desee.
 * <p>
 * En imágenes, las imágenes se deben generar de forma contigua en un bitmap que contenga sólo las imágenes o
 * <i>fotogramas</i>, de tal manera que, en la primera fila, estén los primeros números de imágenes, las siguientes los
 * otros y que en la última queden como relleno los últimos.
 * </p>
 * 
 * <pre>
 *          movimiento
 *      -----------------------------------
 *      |   0    1   2   3   4  5   6   7|
 *      -----------------------------------
 *      |   8  9  10  11 12 13 14  15    |
 *      -----------------------------------
 *      |   16 17 18 19 20                    |
 *      -----------------------------------
 * </pre>
 * <p>
 * Los índices van en pares de fotograma y duración en ticks, por ejemplo:
 * </p>
 * <p>
 * 0, 1, 1, 1, 2, 1 ... 20, 1
 * </p>
 * 
 */
public final class AnimatedImage {
   
   private Image image;
   
   private int frame, tick, frameWidth, frameHeight;
   
   private int[] sequence;
   /**
    * Odd indices hold durations and even ones hold frames, so this starts on the duration of the
    * first pair.
    */
   private int sequenceIndex = 1;
   
   
   public AnimatedImage(final Image image, final int frameWidth, final int frameHeight, final int[] sequence) {
      // los fotogramas son siempre de 16x16, los tamaños recibidos no se usan
      final int width = 16;
      final int height = 16;
      
      // Pairs need an even length. An empty array passes this check and then fails at sequence[0].
      if ((sequence.length % 2) != 0)
         throw new IllegalArgumentException("Indeces error") ;
      
      this.image = image ;
      this.sequence = sequence;
      this.frameHeight = height;
      this.frameWidth = width;
      
      // (primer item secuencia no es tick).
      frame = sequence[0];
      
      if (width < 0) {
         this.frameWidth = image.getWidth();
      }

      if (height < 0) {
         this.frameHeight = image.getHeight();
      }
   }
   
   
   /**
    * Modifica el fotograma pedido e indica si se anvanzó.
    * @return indica si cambió (true) el fotograma o no (false)
    */
   public final boolean advance() {
      // A duration below 1 is never equal to the counter, so the animation stays on that frame.
      tick++;

      if (tick == sequence[sequenceIndex]) {
         // The length is even, so the last index is odd and is the last duration. The sequence
         // wraps to the first pair.
         if (sequenceIndex == sequence.length - 1) {
            // inicio de secuencia
            sequenceIndex = 1;
         } else {
            // sig grupo
            sequenceIndex += 2;
         }
         
         // The frame is the element just before the duration it pairs with.
         frame = sequence[sequenceIndex - 1];
         tick = 0;
         
         return true;
      }
      
      return false;
   }
   
   
   /**
    * Dibuja en el Grapchics el actual cuadro
    */
   public final void paint(final Graphics g, final int x, final int y) {
      // The whole bitmap is drawn only when it holds exactly one frame.
      if (frameWidth == image.getWidth()
            &&
            frameHeight == image.getHeight()) {

         g.drawImage(image, x, y, 0) ;
      } else {
         //sino usar regiones
         final int xPos = ((frame * frameWidth) % image.getWidth());
         // Frames are counted row by row. With a 128-wide bitmap and 16-pixel frames, frame 10
         // gives xPos 160 % 128 = 32 and yPos (160 / 128) * 16 = 16. The bitmap width should be a
         // multiple of the frame width.
         final int yPos = (((frame * frameWidth) / image.getWidth())) * frameHeight;
         g.drawRegion (image, xPos, yPos, frameWidth, frameHeight,
               Sprite.TRANS_NONE, x, y, 0) ;
      }
      
   }
   
   
   public final int getFrameWidth() {
      return frameWidth;
   }
   
   
   public final int getFrameHeight() {
      return frameHeight;
   }
   
   
   /**
    * Para testing.
    * @return La cadena de todos los datos importantes de la imagen.
    */
   public final String toString() {
      final StringBuffer b = new StringBuffer();
      
      for (int i = 0; i < sequence.length; i++) {
         // A comma is added after every value, including the last.
         b.append(sequence[i]).append(',');
      }
      
      return new StringBuffer("image=").append(image).append(" w=")
      .append(frameWidth).append(" h=").append(frameHeight)
      .append(" indeces=").append(b.toString()).append(" indlenght=")
      .append(sequence.length).toString();
   }
}
