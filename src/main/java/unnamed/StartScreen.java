package unnamed;

/**
 * The splash: the logo for a short time, then the ad page.
 */
public final class StartScreen extends ScreenContainer implements Action {

    /** canvas ticks (100 ms each) the logo stays */
    private static final int SHOW_TICKS = 20;

    private int ticks;
    private boolean done;

    public StartScreen() {
        CenteredImageItem logo = new CenteredImageItem(AppUtils.getLogo());
        logo.setMargin(6, 6, 6, 6);
        addChild(logo);
        addTask(this);
    }

    /** run by the canvas every 100 ms while this is the current screen */
    public final void invoke() {
        if (done) {
            return;
        }
        ticks++;
        // 20 ticks of 100 ms keep the logo for about two seconds; done stops later ticks from
        // opening a second ad page.
        if (ticks >= SHOW_TICKS) {
            done = true;
            ScreenCanvas.getInstance().showScreen(new PromoScreen());
        }
    }
}
