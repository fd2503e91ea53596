/*
 * Lets the user request a password reset by email and shows the server's answer. The constructor
 * registers a value filter for "forget" replies and builds the logo, email field and Done button.
 * changed validates the email and sends the request. matches then shows either an SMS confirmation
 * dialog or an alert with the result. Back unregisters the filter and returns to the shared login
 * form.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import unnamed.MessageBus;
import unnamed.TextPanel;

public final class ForgetPasswordScreen extends TextPanel implements unnamed.MessageFilter, unnamed.ItemListener, unnamed.ButtonListener {

	private unnamed.ValueFilter forgetRequest;
	private unnamed.ProfileForm emailField;
	public ForgetPasswordScreen() {
		super("Forget Password");
		addCommand(new unnamed.MenuButton("Back", 2));
		setListener((unnamed.ButtonListener) this);
		forgetRequest = new unnamed.ValueFilter(1, "forget");
		MessageBus.getInstance().register(this, forgetRequest);
		unnamed.CenteredImageItem image = new unnamed.CenteredImageItem(unnamed.AppUtils.getLogo());
		image.setMargin(6, 6, 6, 6);
		addChild(image);		
		unnamed.TextLabel label = new unnamed.TextLabel("Email :");
		label.setMargin(6, 6, 3, 6);
		addChild(label);
		emailField = new unnamed.ProfileForm("Email", "", 100, TextField.ANY, 16, unnamed.ScreenCanvas.screenWidth - 7, true);
		addChild(emailField);
		unnamed.Item button = new unnamed.TextButton("Done");
		// changed reacts to any TextButton by its type, not by this tag.
		button.setTag("forget");
		button.setListener(this);
		button.setMargin(6, 6, 6, 6);
		addChild(button);	
	}
	
	public void changed(unnamed.Item item) {
		if(item instanceof unnamed.TextButton) {
			String email = emailField.getValue();
			Alert error = new Alert("Info");
			// The two tests agree, so this branch runs exactly when the trimmed email is empty.
			if(!(email.trim().length() > 0 || !email.trim().equals(""))) {
				error.setString("Email can't be emty");
				unnamed.ScreenCanvas.getInstance().showDisplayable(error);
				unnamed.ScreenCanvas.getInstance().showCanvas();
				return;
			} else if (email.indexOf('@') == -1 || email.indexOf('.') == -1 || email.substring(email.indexOf('@'), email.length()).indexOf('.') == -1 || email.indexOf('.') >= email.length() - 1) {
			
				error.setString("Wrong Email formated");
				unnamed.ScreenCanvas.getInstance().showDisplayable(error);
				unnamed.ScreenCanvas.getInstance().showCanvas();
				return;
			}
			// Reached only after both checks pass. The server's reply comes back through matches
			// as a "forget" message.
			MessageBus.getInstance().send(MessageBus.getInstance().accountRequests.forgetPasswordRequest(email));            
		}
	}
	
	/** implements the ButtonListener interface for button actions */
	public void onClick(unnamed.Panel source, unnamed.MenuButton button) {
		short btnCode = button.getActionCode();
		if(btnCode == 2) { //BTN_BACK
			if(forgetRequest != null) {
				MessageBus.getInstance().unregister(forgetRequest);
			}
			// The login form is a shared instance that is shown again rather than rebuilt, so its
			// action is reset to "log" first.
			unnamed.AppUtils.loginForm.setAction("log");
			unnamed.ScreenCanvas.getInstance().showScreen(unnamed.AppUtils.loginForm);
		}						
	}
	
	public boolean matches(unnamed.Message message) {
		if(message.getText() != null) {
			if("forget".equals(message.getText())) {
				// A reply with "notif" leads to SMS confirmation using the "sc" and "sms" values.
				// Any other "forget" reply is shown as an alert built from "result".
				if(message.hasKey("notif")) {
					String notif = message.getString("notif");
					String shortCode = message.getString("sc");
					String sms = message.getString("sms");
					// drop every screen above this one before showing the SMS confirmation
					while(unnamed.ScreenCanvas.getInstance().currentScreen() != this) {
						unnamed.ScreenCanvas.getInstance().removeScreen(unnamed.ScreenCanvas.getInstance().currentScreen());
					}
					unnamed.ScreenCanvas.getInstance().showDisplayable(new SmsConfirmDialog(shortCode, sms, notif));
					return true;
				}
				Alert alert = new Alert("Info");
				String result = message.getString("result");
				alert.setString("Request Password " + result);	
				// The comparison ignores case, so "Error" or "ERROR" also appends the "msg" text.
				if("error".equals(result.toLowerCase())) {
					alert.setString(alert.getString() + "\n" + message.getString("msg"));
				}
				unnamed.ScreenCanvas.getInstance().showDisplayable(alert);
				unnamed.ScreenCanvas.getInstance().showCanvas();
				// Returns true for every "forget" reply and false for any other message.
				return true;
			}					
		}
		return false;
	}
}
