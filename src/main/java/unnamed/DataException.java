package unnamed;

/** A structured value is missing, of another kind, or does not parse. */
public class DataException extends RuntimeException {

	/**
	 * Unchecked, so parsing code need not declare it.
	 */
	public DataException(String message) {
		super(message);
	}
}
