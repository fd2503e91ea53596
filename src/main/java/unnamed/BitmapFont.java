package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Fuente basada en bitmap.
 */
public final class BitmapFont {
   
   
   /**
    * Bordes izquierdos de los caracteres, en pixeles.
    */
   private  int[] offsets;
   /**
    * Ancho de los caracteres, en pixeles.
    */
   private  int[] advances;
   /**
    * Caracteres que contiene el bitmap.
    */
   private  char[] chars;
   
   /**
    * Imagen con la fuente, ancho variable pero altura de siempre es la altura de la fuente.
    */
   private  Image image;
   /**
    * Altura de caracter, en pixeles.
    */
   private  int lineHeight;
   
   
   /**
    * Colores de las imagenes cacheadas, las posiciones deben corresponder a las posiciones del {@link #imageCache}.
    */
   private  IntList cachedColors;
   /**
    * Contiene las imagenes cacheadas
    */
   private  ObjectList imageCache;
   
   
   private BitmapFont() {     
   }
   
   
   /**
    * Estilo de fuente mediana en negrita.
    */
   public  static int mediumBoldSize = 8;
   
   
   /**
    * Carga una fuente de bitmaps.
    * @param path Ruta del recurso con la fuente.
    */
   private static BitmapFont loadFont (final String path) {
      final BitmapFont f = new BitmapFont () ;
      
      final InputStream stream = f.getClass ().getResourceAsStream (path) ;
      
      // Resource layout: a boolean that is skipped, then the UTF string of characters, then one
      // signed byte of advance per character, then the image data.
      final DataInputStream ds = new DataInputStream (stream) ;
      
      try {
         ds.readBoolean () ;
         final String keys = ds.readUTF () ;
         
         f.advances = new int [keys.length ()] ;
         f.offsets = new int [keys.length ()] ;
         
         f.offsets [0] = 0 ;
         int offset = 0 ;
         
         for (int i = 0 ; i < f.advances.length ; i++) {
            f.advances [i] = ds.readByte () ;
            // Offsets are running sums of the advances, because the glyphs sit side by side in one
            // row. Advances 3, 5, 4 give offsets 0, 3, 8.
            f.offsets [i] = offset ;
            offset += f.advances [i] ;
         }
         
         f.chars = keys.toCharArray () ;
         f.image = Image.createImage (ds) ;
         // The bitmap is a single row of glyphs, so its height is the line height.
         f.lineHeight = f.image.getHeight () ;
         
      } catch (final IOException ex) {
         // Only IOException is caught. The font is still returned, with the fields set before the
         // failure.
         ex.printStackTrace () ;
      } finally {
         try { ds.close () ; } catch (final IOException ex) { }
      }
      
      
      // These two lists run in parallel: index i of cachedColors is the color of index i of
      // imageCache.
      f.cachedColors =  new IntList (10) ;
      f.imageCache = new ObjectList () ;
      
      return f ;
   }
   
   
   /**
    * Genera una imagen con el color pedido, usa un caché para devolver imagenes reutilizadas.
    * @param color Color requerido, 0 devuelve la imagen original.
    * @return Imagen solicitada.
    */
   private Image getImage (final int color) {      
      // 0 is reserved for the untinted bitmap, so it never yields a tinted copy.
      if (color == 0) return image ;
      
      final int pos = cachedColors.indexOf (color) ;
      
      if (pos == -1) {
         // copiar los pixeles de la imagen original
         final int maxWidth = image.getWidth () ;
         final int maxHeight = image.getHeight () ;
         final int[] rgb = new int [maxWidth * maxHeight] ;
         
         image.getRGB (rgb, 0, maxWidth, 0, 0, maxWidth, maxHeight) ;
         
         for (int i = 0 ; i < rgb.length ; i++) {
            // Any pixel with nonzero alpha takes the requested color. Colors are expected as
            // 0xRRGGBB, because any high bits are ORed into the alpha.
            if (((rgb[i] >> 24) & 0xFF) != 0) {
               // pixel visible: conservar el alfa y aplicar el color
               rgb[i] = 0xFF000000 & rgb[i] | color ;            
            } else {
               // Alpha stays 0, so the pixel stays invisible.
               rgb[i] = 0xFFFFFF;
            }
         }
         
         // Passing true makes the alpha channel of the array take effect.
         final Image img = Image.createRGBImage (rgb, maxWidth, maxHeight, true) ;
         
         // At most five tinted images are kept. The oldest entry is evicted first, and a cache hit
         // does not change the order.
         if (imageCache.size () > 4) {
            imageCache.removeAt (0) ;
            cachedColors.removeAt (0) ;
         }
         
         imageCache.add (img) ;
         cachedColors.add (color) ;
         
         return img ;
      }
      
      return (Image)imageCache.get (pos) ;
   }
   
   
   /**
    * Codifica una cadena en una secuencia de indices en el mapa de caracteres.
    * @param str Cadena original.
    * @return Indices en el mapa de caracteres.
    */
   public final int[] encode (final String str) {
      if (str == null) {
         // A null string gives an empty array, not null.
         return new int [0] ;
      }
      
      final int[] ret = new int [str.length ()] ;
      
      for (int i = 0 ; i < str.length () ; i++) {
         // The result has one index per char, so positions in the string and in the result match.
         ret [i] = getIndex (str.charAt (i)) ;
      }
      
      return ret ;
   }
   /**
    * Obtiene el valor de un solo caracter.
    * @param c Caracter buscado.
    * @return Indice del caracter, 0 si no está en el mapa.
    */
   private int getIndex (final char c) {
      // This is a linear search. If a character appears twice in the map, the first position wins.
      for (int i = 0 ; i < this.chars.length ; i++) {
         if (c == chars [i]) {
            return i ;
         }
      }
      
      // Characters missing from the map are drawn as the first glyph of the map.
      return 0 ;
      
   }
   
   
   /**
    * Mide la cadena para saber su ancho al dibujarla
    * @param str Cadena a medir.
    * @return Ancho de la cadena en pixeles.
    */
   public final int measureText (final String str) {
      return measureWithSpacing (encode (str), 0) ;
   }
   /**
    * Mide un intervalo de caracteres en una lista de caracteres, para saber su tamaño escrito.
    * @param txt Lista de caracteres.
    * @return Ancho en pixeles del trozo de texto.
    */
   public final int measure (final int[] txt) {
      return measureRange (txt, 0, txt.length, 0) ;
   }
   /**
    * Mide un indice de caracteres en una cadena, agregando espacio entre cada letra.
    * @param txt Texto a medir.
    * @param spacing Espacio a agregar por caracter, en pixeles.
    * @return Ancho en pixeles del trozo de texto.
    */
   private int measureWithSpacing (final int[] txt, final int spacing) {
      return measureRange (txt, 0, txt.length, spacing) ;
   }
   /**
    * Mide un intervalo de caracteres en una lista, espaciando cada caracter.
    * @param txt Texto a medir.
    * @param off Primer índice a medir.
    * @param len Números de índices a partir de "off" a medir.
    * @param spacing Espaciado a agregar en cada caracter.
    * @return Ancho en pixeles de los caracteres pedidos.
    */
   private int measureRange (final int[] txt, int off, final int len, final int spacing) {
      // An empty array or a range past the end measures 0.
      if (off < txt.length && off + len <= txt.length && len >= 0) {
         int tot = 0 ;
         final int end = off + len ;
         
         while (off < end) {
            tot += advances [txt [off++]] + spacing ;
         }
         
         // Spacing goes between characters, not after the last one. Advances 4, 5, 6 with spacing
         // 1 give 15 + 3 - 1 = 17.
         return tot - spacing ;
      }
      
      return 0 ;
   }
   
   
   /**
    * Separa el texto en líneas entregadas como arreglos de caracteres separados. Si en el texto hay un salto de
    * línea, también se inicia una línea nueva.
    * 
    * @param str Cadena original.
    * @param width Ancho máximo por línea, en pixeles.
    * @param height Alto de los textos, en pixeles.
    * 
    * @return Líneas correspondientes.
    */
   public final int[][] wrapText (final String str, final int width, final int height) {
      if (str == null) {
         // Unlike encode, a null string gives null here.
         return null ;
      }
      
      final int[] ret = encode (str) ;
      // Fast path: the whole text fits and has no line break, so it is returned as a single line.
      if (measure (ret) <= width && str.indexOf ('\n') == -1) {
         return new int [][] {ret} ;
      }
      
      
      final ObjectList l = new ObjectList () ;
      
      int lastSpace = -1 ;
      // ancho acumulado de la línea actual
      int cursor = 0 ;
      // primer índice de la línea actual
      int start = 0 ;

      int offset = 0 ;
      
      int maxwidth = width ;
      boolean first = true ;
      if (first) {
         maxwidth = width ;
         first = false ;
      }
      
      final char[] textChars = str.toCharArray () ;
      
      
      for (int i = 0 ; i < ret.length ; i++) {
         // textChars and ret share indices, because encode maps one char to one index.
         if (textChars [i] == ' ') {
            lastSpace = i ;
         }

         cursor += advances [ret [i]] ;
         
         if (textChars [i] == '\n') {
            if (first) {
               maxwidth = width ;
               first = false ;
            }
            offset += lineHeight ;
            
               
            if (width <= offset) {
               maxwidth = width ;
            }
            
            // The newline itself is left out of both lines.
            final int[] substr = new int [i - start] ;
            System.arraycopy (ret, start, substr, 0, i - start) ;

            l.add (substr) ;
               
            start = i + 1 ;
            
            lastSpace = -1 ;

            cursor = 0 ;
         } else if (cursor >= maxwidth  - 8) {
            // se corta 8 pixeles antes del ancho máximo
            if (first) {
               maxwidth = width ;
               first = false ;
            }
            offset += lineHeight ;
            
               
            if (width <= offset) {
               maxwidth = width ;
            }
            
            // With no space on the line, the break falls right before character i.
            if (lastSpace == -1) {
               final int[] substr = new int [i - start] ;
               System.arraycopy (ret, start, substr, 0, i - start) ;

               l.add (substr) ;

               start = i ;
               // An empty line does not step back. A character wider than the limit is then kept
               // as the start of the next line, so the loop cannot repeat forever.
               if (substr.length > 0) i-- ; // character i starts the new line: measured again there
            } else {
               // The line ends before the last space, and that space belongs to neither line.
               final int[] substr = new int [lastSpace - start] ;
               System.arraycopy (ret, start, substr, 0, lastSpace - start) ;

               l.add (substr) ;

               // se continúa después del último espacio
               start = i = lastSpace + 1 ;
            }
            
            lastSpace = -1 ;

            cursor = 0 ;
         }
      }
      
      // Whatever remains becomes the last line. A text that ends in a newline yields a final empty
      // line.
      final int[] substr = new int [ret.length - start] ;
      System.arraycopy (ret, start, substr, 0, ret.length - start) ;
      
      l.add (substr) ;
      
      
      
      final int[][] lines = new int [l.size()][] ;
      
      for (int i = 0 ; i < lines.length ; i++) {
         lines[i] = (int[])l.get (i) ;
      }
      
      return lines ;
   }
   
   
   /**
    * Recorta un texto y agrega "..." al final para indicar que no se pudo exibir todo.
    * @param max Ancho máximo, en pixeles.
    * @param txt Secuencia de indices a consderar.
    * @param spacing Espacio adicional de caracter.
    * @param ellipsis Indica si se agregan los puntos suspensivos.
    * @return Secuencia de indices recortada.
    */
   public final int[] truncate (int max, final int[] txt, final int spacing, final boolean ellipsis) {
      
      if (measureWithSpacing (txt, 0) <= max) {
         // A text that already fits is returned as the same array, not a copy.
         return txt ;
      }
      
      int[] sub = null ;
      if (ellipsis) {
         sub = encode ("...") ;
         // Room for the ellipsis is taken off the limit before any character is counted.
         max -= measureWithSpacing (sub, 0) ;
      }
      
      
      final IntList ret = new IntList (txt.length + 3) ;
      
      int cursor = 0 ;
      boolean fill = false ;
      for (int i = 0 ; i < txt.length ; i++) {
         cursor += advances [txt[i]] ;
         
         // A character whose end reaches the limit exactly is also dropped.
         if (cursor >= max) {
            fill = true ;
            break ;
         } else {
            ret.add (txt [i]) ;
         }         
      }
      
      if (ellipsis && fill) {
         // The ellipsis is taken as three indices. If '.' is not in the map, index 0 is used.
         ret.add (sub [0]) ;
         ret.add (sub [1]) ;
         ret.add (sub [2]) ;
      }
      
      return ret.toArray () ;
   }
   
   
   /**
    * Dibuja una lista de caracteres.
    * @param g Objeto a dibujar la fuente.
    * @param subs Caracteres a dibujar.
    * @param x Coordenada x de la primera vez que se dibuje, X inicial de cada línea.
    * @param y Coordenada y de la primera vez que se dibuje, Y inicial de cada línea.
    * 
    */
   public final void drawText (final Graphics g, final int[][] subs, final int x, final int y, int color) {
      if (subs == null) {
         return ;
      }
      
      // Alignment 0 reads neither widths nor totalwidth, so null and 0 are enough here.
      drawAligned (g, subs, x, y, color, 0, null, 0) ;
   }
   /**
    * Dibuja una lista de caracteres, con alineación. Con alineación 0 es lo mismo que {@link #drawText(Graphics, int[][], int, int, int)}
    * @param g Objeto a dibujar la fuente.
    * @param subs Secuencia de indices a dibujar.
    * @param x Coordenada x de la primera vez que se dibuje, X inicial de cada línea.
    * @param y Coordenada y de la primera vez que se dibuje, Y inicial de cada línea.
    * @param align Tipo de alineación: 0 izquierda, 1 centrado, 2 derecha.
    * 
    */
   public final void drawAligned (final Graphics g, final int[][] subs, final int x, final int y, final int color, final int align, final int[] widths, final int totalwidth) {
      if (subs == null) {
         return;
      }
      
      final Image f = getImage (color) ;
      
      
      int cx = x, cy = y;
      for (int j = 0; j < subs.length; j++) {
         if (align == 1) {
            // Alignments 1 and 2 need one entry in widths per line. For example, totalwidth 100
            // and a line of 60 start at x + 20 when centered, or at x + 40 when right-aligned.
            cx = x + (totalwidth - widths[j]) / 2;
         } else if (align == 2) {
            cx = x + totalwidth - widths[j];
         }
         for (int i = 0; i < subs[j].length; i++) {
            // The source rectangle is the glyph's slice of the single-row bitmap: offset and
            // advance across, full height down.
            g.drawRegion(f, offsets[subs[j][i]], 0, advances[subs[j][i]], lineHeight, Sprite.TRANS_NONE, cx, cy, 0);
            cx += advances[subs[j][i]];
         }
         cy += lineHeight;
         // Each line starts again at x, one lineHeight lower.
         cx = x ;
      }
   }
   
   
   /**
    * Dibuja una lista de caracteres, sin saltos de línea.
    * @param g Objeto a dibujar la fuente.
    * @param subs Caracteres a dibujar.
    * @param x Coordenada x de la primera vez que se dibuje, X inicial de cada línea.
    * @param y Coordenada y de la primera vez que se dibuje, Y inicial de cada línea.
    * @param color Color de la fuente.
    */
   public final void drawIndices (final Graphics g, final int[] subs, int x, final int y, final int color) {
      if (subs == null) {
         return;
      }
      
      final Image f = getImage (color) ;
      
      for (int i = 0; i < subs.length; i++) {
         g.drawRegion(f, offsets[subs[i]], 0, advances[subs[i]], lineHeight, Sprite.TRANS_NONE, x, y, 0);
         x += advances[subs[i]];
      }
   }
   
   
   /**
    * Obtiene el alto de la fuente medido en pixeles, equivale a la medida del alto de cada caracter.
    * @return Alto de los caracteres, en pixeles.
    */
   public final int getHeight () {
      return this.lineHeight;
   }
   
   
   /** Estilo de la fuente jumbo.*/
   public static int jumboSize = 100 ;
   
   private static BitmapFont smallFont , bigFont , mediumFont , bigBoldFont , smallBoldFont , mediumBoldFont , jumboFont  ;
   private static int cargas = 0 ;
   /**
    * Obtiene la fuente del estilo pedido, cargándola la primera vez.
    * @param size Estilo de la fuente.
    */
   public static BitmapFont forSize (final int size) {
      // Each style is loaded once and kept in its static field. Keys are the codes listed in the
      // cases, and any other value falls to the medium font.
      switch (size) {
      case 2:
         if (smallFont == null) {
            smallFont = loadFont ("/small.bmf") ;
            javax.microedition.lcdui.Font.getFont
            		(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
         }
         return smallFont ;
         case 4:
            if (bigFont == null) {
               bigFont = loadFont ("/big.bmf") ;
               javax.microedition.lcdui.Font.getFont
               (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
            }
            return bigFont ;
            
            case 8:
               if (mediumBoldFont == null) {
                  mediumBoldFont = loadFont ("/medium_bold.bmf") ;
                  javax.microedition.lcdui.Font.getFont
                  (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,  Font.SIZE_MEDIUM);
               }
               return mediumBoldFont ;
               
               case 10:
                  if (smallBoldFont == null) {
                     smallBoldFont = loadFont ("/small_bold.bmf") ;
                     javax.microedition.lcdui.Font.getFont
                     (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                  }
                  return smallBoldFont ;
                  
                  case 12:
                     if (bigBoldFont == null) {
                        bigBoldFont = loadFont ("/big_bold.bmf") ;
                        javax.microedition.lcdui.Font.getFont
                        (Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
                     }
                     return bigBoldFont ;
                     
                     case 100:
                        if (jumboFont == null) {
                           jumboFont = loadFont ("/jumbo.bmf") ;
                           javax.microedition.lcdui.Font.getFont
                           (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
                        }
                        return jumboFont ;
                        
                       default:
                          if (mediumFont == null) {
                             mediumFont = loadFont ("/medium.bmf") ;
                             javax.microedition.lcdui.Font.getFont
                             (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,  Font.SIZE_MEDIUM);
                          }
                          return mediumFont;
      }
   }
   
   
   /**
    * Carga la fuente predeterminada: {@link #forSize(int)} con estilo 0.
    * Cuando lo llama carga el nuevo si es necesario.
    * @return Fuente predeterminada.
    */
   public static BitmapFont defaultFont () {
      // SIZE_MEDIUM matches no case above, so this ends in the default branch.
      return forSize (Font.SIZE_MEDIUM) ;
   }
   
}
