/*
 * Lets a caller collect the ids it asked for, then matches any reply whose "data" map carries one
 * of those ids.
 */
package unnamed;

/** Matches the image replies whose data.id was asked for. */
public final class IdFilter implements MessageFilter {
	private final ObjectList ids = new ObjectList();

	public final void add(String id) {
		ids.add(id);
	}

	public final boolean contains(Object id) {
		return ids.contains(id);
	}

	/**
	 * A "data" field that is not a map, or a missing one, never matches.
	 */
	public final boolean matches(Message message) {
		return message.hasKey("data") && message.get("data") instanceof DataMap
				&& contains(message.getDataMap("data").getString("id"));
	}
}
