/*
 * Breaks a string at spaces into lines that fit a pixel width measured with the default font, for
 * ImageLabelItem. Wrapping runs once in the constructor. The lines vector and font are
 * package-visible, and ImageLabelItem reads them directly to draw each line and, through
 * getTotalHeight, to size its content.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

final class TextWrapper {

    Font font;

    Vector lines;

    /**
     * The lines are computed here and never recomputed, so changing the width means creating a new
     * wrapper.
     */
    private TextWrapper(ImageLabelItem owner, Font font, String text, int maxWidth) {
        this.font = font;
        this.lines = this.wrapLines(text, maxWidth);
    }

    public TextWrapper(ImageLabelItem owner, String text, int maxWidth) {
        this(owner, Font.getDefaultFont(), text, maxWidth);
    }

    // breaks the text at spaces so that each line fits into maxWidth
    private Vector wrapLines(String text, int maxWidth) {
        boolean more = true;
        int lineStart = 0;
        Vector result = new Vector();
        // A null text yields no lines, so getTotalHeight returns 0.
        if(text == null) {
            return result;
        } else {
            int wordEnd = -1;

            while(more) {
                int lastFit;
                // Extends the candidate end to the next space, or to the last character, while the
                // width from lineStart up to wordEnd fits. lastFit keeps the last end that fitted.
                // For "ab cd" with room only for "ab", the first line is "ab " and the next is
                // "cd".
                do {
                    lastFit = wordEnd;
                    if(wordEnd == text.length() - 1) {
                        more = false;
                        break;
                    }

                    if((wordEnd = text.indexOf(' ', wordEnd + 1)) == -1) {
                        wordEnd = text.length() - 1;
                    }

                } while(this.font.substringWidth(text, lineStart, wordEnd - lineStart) <= maxWidth);

                // The line includes the trailing space at lastFit, and the next line starts right
                // after it.
                result.addElement(text.substring(lineStart, lastFit + 1));
                lineStart = lastFit + 1;
            }

            return result;
        }
    }

    final int getTotalHeight() {
        // Height is the line count times the font height.
        return this.lines.size() * this.font.getHeight();
    }
}
