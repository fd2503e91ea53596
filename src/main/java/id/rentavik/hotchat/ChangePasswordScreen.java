/*
 * Resets an account password from an email, a new password typed twice and a token. Pressing Done
 * checks the fields in order and stops at the first failure with an alert. Only when every check
 * passes is the change-password request sent. The "change" reply reaches matches through the
 * filter registered in the constructor. An error reply shows the server's message. Any other reply
 * shows a confirmation that waits for OK, and OK leads to the login form through AlertOkListener.
 * Back unregisters the filter and returns to the login form with its action set to "log".
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.ButtonListener;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.MenuButton;
import unnamed.Panel;
import unnamed.ProfileForm;
import unnamed.ScreenCanvas;
import unnamed.TextButton;
import unnamed.TextLabel;
import unnamed.TextPanel;
import unnamed.ValueFilter;

public final class ChangePasswordScreen extends TextPanel implements MessageFilter, ItemListener, ButtonListener {
    
    private ValueFilter changeRequest;
    private ProfileForm emailField;
    private ProfileForm newPasswordField;
    private ProfileForm retypePasswordField;
    private ProfileForm tokenField;
    public ChangePasswordScreen() {
        super("Input Token");
        
        addCommand(new MenuButton("Back", 2));
        setListener((ButtonListener) this);
        // This registration routes "change" replies to matches; Back removes it again.
        changeRequest = new ValueFilter (1, "change"); 
        MessageBus.getInstance().register(this, changeRequest);        
        
        Item item = new TextLabel("Email :", 1152921504606846976L);
        item.setMargin(6, 6, 3, 3);
        item.setPadding(3, 0, 2, 0);
        addChild(item);        
        emailField = new ProfileForm("Email", "", 100, TextField.ANY, 16, ScreenCanvas.screenWidth - 7, true);
        emailField.setListener(this);
        addChild(emailField);
        item = new TextLabel("Password :", 1152921504606846976L);
        item.setMargin(6, 6, 3, 3);
        item.setPadding(3, 0, 2, 0);
        addChild(item);          
        newPasswordField = new ProfileForm("New Password", "", 100, TextField.PASSWORD, 16, ScreenCanvas.screenWidth - 7, true);
        newPasswordField.setListener(this);
        addChild(newPasswordField);
        item = new TextLabel("Re-Type New Password :", 1152921504606846976L);
        item.setPadding(10, 0, 2, 0);
        item.setMargin(6, 6, 3, 3);
        addChild(item);          
        retypePasswordField = new ProfileForm("Re-Type Password", "", 100, TextField.PASSWORD, 16, ScreenCanvas.screenWidth - 7, true);
        addChild(retypePasswordField);
        
        item = new TextLabel("Token :", 1152921504606846976L);
        item.setPadding(10, 0, 2, 0);
        item.setMargin(6, 6, 3, 3);
        addChild(item);          
        tokenField = new ProfileForm("Insert Token", "", 100, TextField.ANY, 16, ScreenCanvas.screenWidth - 7, true);
        addChild(tokenField);        
        item = new TextButton("Done");
        item.setTag("forget");
        item.setListener(this);
        item.setMargin(6, 6, 6, 6);
        addChild(item);        
    }
    
	public void changed(Item source) {
		if (source instanceof TextButton) {
			final Alert alert = new Alert("Info");
			String email = emailField.getValue();
			// An email that is empty or only whitespace stops here.
			if(email.trim().length() <= 0|| email.trim().equals("")){
				alert.setString("Email can't be emty");
				ScreenCanvas.getInstance().showDisplayable(alert);
			    ScreenCanvas.getInstance().showCanvas();
			    return;
			} else if (email.indexOf('@') == -1 
					|| email.indexOf('.') == -1 
					|| email.substring(email.indexOf('@'), email.length()).indexOf('.') == -1 
					|| email.indexOf('.') >= email.length() - 1 ) {
				alert.setString("Wrong Email formated");
				ScreenCanvas.getInstance().showDisplayable(alert);
			    ScreenCanvas.getInstance().showCanvas();
			    return;
			} else if (newPasswordField.getValue() == null || newPasswordField.getValue().trim().length() <= 3
					|| retypePasswordField.getValue() == null || retypePasswordField.getValue().trim().length() <= 3
					|| tokenField.getValue() == null || tokenField.getValue().trim().length() <= 3) {
				// Each of the three values, after trimming, must have at least 4 characters:
				// "abcd" passes and "abc" is rejected.
				alert.setString("All field need more than 4 characters");
				ScreenCanvas.getInstance().showDisplayable(alert);
			    ScreenCanvas.getInstance().showCanvas();
			    return;
			} else if (!newPasswordField.getValue().equals(retypePasswordField.getValue())) {
				// The two password fields are compared untrimmed, so a trailing space makes them
				// differ.
				alert.setString("password different");
				ScreenCanvas.getInstance().showDisplayable(alert);
			    ScreenCanvas.getInstance().showCanvas();
			    return;
			}
			// The arguments go in the order token, retyped password, email. The retyped value
			// equals the new password because of the check above.
			MessageBus.getInstance().send(MessageBus.getInstance().accountRequests.changePassword(tokenField.getValue(), retypePasswordField.getValue(), emailField.getValue()));
		}
	}
    
	public void onClick(Panel panel, MenuButton menu) {
		// Only action code 2 does anything; in every other case the filter stays registered.
		if (menu.getActionCode() == 2) {
			if (null != changeRequest) {
				MessageBus.getInstance().unregister(changeRequest);
			}
			// The login form's action is set to "log" before it is pushed again.
			AppUtils.loginForm.setAction("log");
			ScreenCanvas.getInstance().pushScreen(AppUtils.loginForm);
		}
	}

	public boolean matches(Message msg) {
		if (null != msg.getText()) {
			if ("change".equals(msg.getText())) {
				System.out.println(msg.toString());
				String result = msg.getString ("result");
				// The result is compared case-insensitively. Any result other than "error" is
				// treated as success.
				if ("error".equals(result.toLowerCase())) {
					final Alert alert = new Alert("Info");
					alert.setString("Change Password " + result);
					alert.setString(alert.getString() + "\n" + msg.getString("msg"));
				    ScreenCanvas.getInstance().showDisplayable(alert);
				    ScreenCanvas.getInstance().showCanvas();
				} else {
					// The success alert has no timeout and its own OK command. The screen
					// therefore stays on the alert until the user confirms, and the listener then
					// opens the login form.
					final Alert alert = new Alert("Info", "", null, AlertType.CONFIRMATION);
					alert.setString(msg.getString("msg"));
					alert.setTimeout(Alert.FOREVER);
					alert.addCommand(new Command("OK", Command.OK, 1));
					alert.setCommandListener(new AlertOkListener(this));					
					ScreenCanvas.getInstance().showDisplayable(alert);
				}
				// Returns true only for a "change" reply; all other messages fall through to
				// false.
				return true;
			}
		}
		return false;
	}
}
