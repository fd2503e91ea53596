/*
 * Lets the user type a new status of up to 250 characters in a TextBox and send it as an edit
 * request. Pressing Update with blank text shows an alert. Otherwise an "edit" filter is
 * registered and the request sent, and the reply's "result" chooses between a success alert and a
 * failure alert. Back returns to the user's ProfileScreen.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.AppUtils;
import unnamed.Message;
import unnamed.MessageBus;
import unnamed.MessageFilter;
import unnamed.ScreenCanvas;
import unnamed.ValueFilter;

public final class StatusForm extends TextBox implements MessageFilter, CommandListener {
    private ValueFilter editRequest;

    public StatusForm() {
        super("Update Status", "", 250, TextField.ANY);
        addCommand(new Command("Back", Command.BACK, 1));
        addCommand(new Command("Update", Command.OK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            ScreenCanvas.getInstance().pushScreen(new ProfileScreen(AppUtils.userId));
            ScreenCanvas.getInstance().showCanvas();
        } else if ((getString() == null) || (getString().trim().length() <= 0)) {
            Alert alert = new Alert("info");
            alert.setString("Status should be not empty");
            ScreenCanvas.getInstance().showDisplayable(alert);
        } else {
            // Each Update registers a new filter, and matches removes it when the first "edit"
            // reply arrives.
            editRequest = new ValueFilter(7, "edit");
            MessageBus.getInstance().register(this, editRequest);
            MessageBus.getInstance()
                    .send(MessageBus.getInstance().profileRequests.editStatus(getString()));
        }
    }

    public boolean matches(Message msg) {
        if (msg.getText() != null) {
            if ("edit".equals(msg.getText())) {
                MessageBus.getInstance().unregister(editRequest); // later edit replies (profile, avatar) are not mine
                Alert alert = new Alert("info");
                String result = msg.getString("result");
                // "ok" in any letter case counts as success. A missing result or any other value
                // shows the failure text.
                if ((result != null) && ("ok".equals(result.toLowerCase()))) {
                    alert.setString("Update Status Success");
                } else {
                    alert.setString("Update Status Gagal");
                }
                ScreenCanvas.getInstance().showDisplayable(alert);
            }
            // true is returned for any message with text, not only for "edit" replies.
            return true;
        }
        return false;
    }
}
