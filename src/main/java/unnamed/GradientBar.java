/*
 * Paints a two-colour gradient, one line per step, from a colour table that is rebuilt whenever
 * the widget is resized. In vertical mode each row is a horizontal line, and inner rows carry a
 * two-pixel mark at the centre; otherwise each step is a vertical line. The table has one entry
 * per pixel of height, so setSize must run before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientBar extends Widget
{
	private boolean vertical;
	private int[] colors;
	private int startColor;
	private int endColor;

	public GradientBar(int startColor, int endColor, boolean vertical)
	{
		this.startColor = startColor;
		this.endColor = endColor;
		this.vertical = vertical;
	}

	public final void paintContent(Graphics graphics, int x, int y)
	{
		for (int i = 0; i < this.colors.length; i++)
		{
			graphics.setColor(this.colors[i]);
			if (this.vertical)
			{
				graphics.drawLine(x, y + i, x + this.width, y + i);
				// The first four and last three rows get no centre mark.
				if (i > 3 && i < this.colors.length - 3)
				{
					graphics.setColor(813220);
					graphics.fillRect(x + this.width / 2, y + i, 1, 1);
					graphics.setColor(6209763);
					graphics.fillRect(x + this.width / 2 + 1, y + i, 1, 1);
				}
			}
			else
			{
				graphics.drawLine(x + i, y, x + i, y + this.height);
			}
		}
	}

	protected final void setSize(int width, int height)
	{
		super.setSize(width, height);
		int[] gradient = new int[height];
		int length = gradient.length;
		int i;
		// ">>> 24" takes the top byte without sign extension, so alpha stays within 0..255.
		int startAlpha = (startColor >>> 24);
		int startRed = (startColor >>> 16 & 0xFF);
		int startGreen = (startColor >>> 8 & 0xFF);
		int startBlue = (startColor & 0xFF);
		int endAlpha = (endColor >>> 24);
		int endRed = (endColor >>> 16 & 0xFF);
		int endGreen = (endColor >>> 8 & 0xFF);
		int endBlue = (endColor & 0xFF);
		if (length != 0)
		{
			if (length != 1)
			{
				// per-channel interpolation in 8-bit fixed point
				int deltaAlpha = (endAlpha - startAlpha << 8) / (length - 1);
				int deltaRed = (endRed - startRed << 8) / (length - 1);
				int deltaGreen = (endGreen - startGreen << 8) / (length - 1);
				int deltaBlue = (endBlue - startBlue << 8) / (length - 1);
				int accAlpha = startAlpha << 8;
				int accRed = startRed << 8;
				int accGreen = startGreen << 8;
				int accBlue = startBlue << 8;
				gradient[0] = startColor;
				for (i = 1; i < length; i++)
				{
					accAlpha += deltaAlpha;
					accRed += deltaRed;
					accGreen += deltaGreen;
					accBlue += deltaBlue;
					// Each accumulator is shifted so its whole byte lands in its own channel, and
					// the fractional byte is masked or shifted away.
					gradient[i] = (accAlpha << 16 & 0xFF000000) | (accRed << 8 & 0x00FF0000) | (accGreen & 0x0000FF00) | (accBlue >>> 8);
				}
			}
			else
			{
				// A one-pixel bar just takes the start colour, and height 0 leaves an empty table.
				gradient[0] = startColor;
			}
		}
		this.colors = gradient;
	}
}
