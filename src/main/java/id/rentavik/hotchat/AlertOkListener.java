/*
 * Puts the shared login form back on the screen and shows the canvas when its alert's command
 * fires, whatever the command.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import unnamed.AppUtils;
import unnamed.ScreenCanvas;

final class AlertOkListener implements CommandListener {
	
	AlertOkListener (ChangePasswordScreen parent) {

	}
	
	public void commandAction(Command c, Displayable d) {
		ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);              
        ScreenCanvas.getInstance().showCanvas();		
	}
}
