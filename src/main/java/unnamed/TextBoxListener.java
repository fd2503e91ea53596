/*
 * Handles the commands of a native text box used to edit a profile form value. OK stores the text,
 * sets the form's empty flag when the text is blank after trimming, and returns to the canvas.
 * Clear empties both the box and the stored value and keeps the text box on screen.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class TextBoxListener implements CommandListener {
	private ProfileForm owner;
	private final ProfileForm form;
	private final TextBox textBox;

	TextBoxListener(ProfileForm owner, ProfileForm form, TextBox textBox) {
		this.owner = owner;
		this.form = form;
		this.textBox = textBox;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == owner.okCommand) {
			this.form.setValue(this.textBox.getString());
			if (this.form.getValue() == null || this.form.getValue().trim().length() <= 0) {
				this.form.setEmpty(true);
			} else {
				this.form.setEmpty(false);
			}
			ScreenCanvas.getInstance().showCanvas();
		} else if (command == this.owner.clearCommand) {
			this.textBox.setString("");
			this.form.setValue("");
			this.owner.setEmpty(true);
		}
	}
}
