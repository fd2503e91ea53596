/*
 * Returns the display to the shared canvas when the login-failure alert's command is chosen. The
 * LoginForm passed in is not kept.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.ScreenCanvas;

final class ErrorAlertListener implements CommandListener {

    ErrorAlertListener(LoginForm loginForm) {
    }

    public final void commandAction(Command command, Displayable displayable) {
        ScreenCanvas.getInstance().showCanvas();
    }
}
