/*
 * MIDlet entry point. The constructor gets the Display, makes a new ScreenCanvas current and
 * stores itself for getInstance(), and startApp makes ScreenCanvas.getInstance() current again.
 * When the canvas calls onScreenReady, a StartScreen is shown. exitApp closes any open MessageBus
 * connection before ending the MIDlet.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DisplayProvider;
import unnamed.MessageBus;
import unnamed.ScreenCanvas;
import unnamed.StartScreen;

public class HotChat extends MIDlet implements DisplayProvider {

    private static HotChat instance;

    /**
     * This is static so other classes can reach it, and the constructor sets it.
     */
    public static Display display;

    public HotChat() {

        display = Display.getDisplay(this);
        display.setCurrent(new ScreenCanvas(this));
        instance = this;
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        display.setCurrent(ScreenCanvas.getInstance());
    }

    public final void onScreenReady() {
        ScreenCanvas.getInstance().showScreen(new StartScreen());

    }

    public final Display getDisplay() {
        return display;
    }

    public final void exitApp() {
        // Close the open connection before leaving.
        if (MessageBus.connection != null) {
            MessageBus.connection.close();
        }
        notifyDestroyed();
        
    }

    public static HotChat getInstance() {
        return instance;
    }
}
