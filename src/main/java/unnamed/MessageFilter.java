package unnamed;

/** Takes a message: a listener handles it, a filter tells whether its listener wants it. */
public interface MessageFilter {

	boolean matches(Message message);
}
