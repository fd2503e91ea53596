/*
 * A screen container whose overlay box starts with a wrapped title item built from the given text.
 */
package unnamed;

public class TextPanel extends ScreenContainer {
    protected WrappedTextItem titleItem;
    private BoxLayout panel;

    public TextPanel(String text) {
        this.titleItem = new WrappedTextItem(text);
        this.panel = new BoxLayout(12884901888L);
        this.panel.addChild(this.titleItem);
        this.setOverlay(this.panel);
    }
}
