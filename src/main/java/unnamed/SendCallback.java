package unnamed;

/** Told by {@link SmsSender} how sending an SMS ended. */
public interface SendCallback {

	/** the phone accepted the SMS */
	void onSent();

	/** the SMS could not be sent */
	void onFailed();
}
