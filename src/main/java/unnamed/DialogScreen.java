package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogScreen extends Page {
    public DialogScreen(final long n) {
        super(12884901888L);
        this.setMargin(6, 6, 6, 6);
    }

    public final void layout(final int width, final int height) {
        final int n = width * 4 / 5;
        final int n2 = height * 3 / 4;
        super.layout(n, n2);
        final int min = Math.min(n2, this.getSize().height);
        this.getSize().posX = (ScreenCanvas.screenWidth - this.getSize().width) / 2;
        this.getSize().posY = (ScreenCanvas.screenHeight - min) / 3;
        this.viewport.width = this.getSize().width;
        this.viewport.height = min;
        this.viewport.posX = this.getSize().posX;
        this.viewport.posY = this.getSize().posY;
    }

    public final void paint(final Graphics graphics, final int n, final int n2) {
        graphics.setColor(14348024);
        graphics.fillRoundRect(n, n2, this.getWidth(), this.getHeight(), 8, 8);
        graphics.setColor(41946);
        graphics.drawRoundRect(n, n2, this.getWidth() - 2, this.getHeight(), 8, 8);
        // bottom bar with the "Cancel" soft key label
        final GradientBar gradientBar = new GradientBar(1877711, 813220, true);
        final BitmapFont font;
        gradientBar.render(graphics, 0, ScreenCanvas.screenHeight - (font = this.getStyle()).getHeight() - 12, ScreenCanvas.screenWidth, font.getHeight() + 12);
        font.drawIndices(graphics, font.encode("Cancel"), ScreenCanvas.screenWidth - font.measureText("Cancel") - 6, ScreenCanvas.screenHeight - font.getHeight() - 6, 16777215);
    }

    public final boolean isModal() {
        return false;
    }

    protected final boolean onPress(final int n, final int n2) {
        if (n2 == ScreenCanvas.softRightKey || n == ScreenCanvas.softRightKey) {
            ScreenCanvas.getInstance().removeScreen((Page)this);
            return true;
        }
        return super.onPress(n, n2);
    }

    protected final boolean onKey(final int n, final int n2, final int n3) {
        if (n == 1) {
            final BitmapFont font = this.getStyle();
            if (n2 > ScreenCanvas.screenWidth / 2 && n3 > ScreenCanvas.screenHeight - font.getHeight() - 12) {
                ScreenCanvas.getInstance().removeScreen((Page)this);
                return true;
            }
        }
        return super.onKey(n, n2, n3);
    }
}
