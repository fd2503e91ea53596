package unnamed;

public class TextPanel extends ScreenContainer {
    protected WrappedTextItem content2;
    private BoxLayout panel;

    public TextPanel(String text) {
        this.content2 = new WrappedTextItem(text);
        this.panel = new BoxLayout(12884901888L);
        this.panel.addChild(this.content2);
        this.setOverlay(this.panel);
    }
}
