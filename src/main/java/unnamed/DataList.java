package unnamed;

import org.json.JSONArray;

/** A list of values in a message, kept as a JSON array. */
public final class DataList {
	final JSONArray json;

	public DataList() {
		this(new JSONArray());
	}

	DataList(JSONArray json) {
		this.json = json;
	}

	/**
	 * Maps and lists are added as their JSON, so they stay nested in the array.
	 */
	public final void add(Object value) {
		json.put(DataMap.unwrap(value));
	}

	public final void add(int value) {
		json.put(value);
	}

	public final int size() {
		return json.length();
	}

	/** the entry at index, for lists of records */
	public final DataMap get(int index) {
		// An index past the end also throws, since opt gives null there.
		Object value = DataMap.wrap(json.opt(index));
		if (!(value instanceof DataMap)) {
			throw new DataException("no map at " + index);
		}
		return (DataMap) value;
	}

	public final String getString(int index) {
		Object value = DataMap.wrap(json.opt(index));
		// A JSON null or a missing entry gives null; any other value gives its text.
		return value == null ? null : value.toString();
	}
}
