/*
 * Modal dialog that shows a notice with OK and "Batal" (cancel) buttons and sends a fixed SMS to a
 * short code when OK is pressed. changed() starts the send through SmsSender with this dialog as
 * callback, then removes the dialog whichever button was pressed. onSent() and onFailed() report
 * the outcome in an alert, remove the dialog again and return to the canvas.
 */
package id.rentavik.hotchat;

import javax.microedition.lcdui.Alert;

import unnamed.BoxLayout;
import unnamed.Dialog;
import unnamed.Item;
import unnamed.ItemListener;
import unnamed.Panel;
import unnamed.ScreenCanvas;
import unnamed.SendCallback;
import unnamed.SmsSender;
import unnamed.TextButton;
import unnamed.TextLabel;

public final class SmsConfirmDialog extends Dialog implements SendCallback, ItemListener {
	private String smsText;
	private String shortCode;
	
	public SmsConfirmDialog(String shortCode, String smsText, String notice) {
		super(12884901888L);
		this.smsText = smsText;
		this.shortCode = shortCode;
		this.addChild(new TextLabel(notice));
		Panel layout = new BoxLayout(12884901888L);
		Item okButton = new TextButton("OK");
		okButton.setPadding(5, 5, 0, 5);
		okButton.setListener(this);
		// The tags "0" and "1" are how changed() tells OK from cancel.
		okButton.setTag("0");
		layout.addChild(okButton);
		Item cancelButton = new TextButton("Batal");
		cancelButton.setPadding(5, 0, 0, 5);
		cancelButton.setListener(this);
		cancelButton.setTag("1");
		layout.addChild(cancelButton);
		this.addChild(layout);
		this.setModal(true);
	}

	public void changed(Item item) {
		if (item instanceof TextButton) {
			// Any tag other than "0" just closes the dialog without sending.
			if (item.getTag().equals("0")) {
				SmsSender.send(this.shortCode, this.smsText, this);
			}
			ScreenCanvas.getInstance().removeScreen(this);
		}
	}
	/**
	 * The result alert is shown before the dialog is removed and the canvas is restored.
	 */
	public void onSent() {
		Alert alert = new Alert("Sending SMS");
		alert.setString("SMS sukses terkirim");
		ScreenCanvas.getInstance().showDisplayable(alert);
		ScreenCanvas.getInstance().removeScreen(this);
		ScreenCanvas.getInstance().showCanvas();
	}

	public void onFailed() {
		Alert alert = new Alert("Sending SMS");
		alert.setString("SMS gagal terkirim");
		ScreenCanvas.getInstance().showDisplayable(alert);
		ScreenCanvas.getInstance().removeScreen(this);
		ScreenCanvas.getInstance().showCanvas();
	}
}
