/*
 * Holds named values as a JSON object. Nested JSON objects and arrays are handed out wrapped as
 * DataMap and DataList, and JSON null as null. Values passed in are unwrapped back to JSON before
 * storing. The typed getters turn a missing or unusable value into 0, null or false, except
 * getDataMap and getDataList, which throw DataException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Named values of a message or of a list entry, kept as a JSON object. */
public class DataMap {
	/**
	 * Shared with DataList and with any wrapper made from the same object, so a put through one of
	 * them is seen by the others.
	 */
	final JSONObject json;

	public DataMap() {
		this(new JSONObject());
	}

	/** parses a JSON object, as the ad service sends it */
	public DataMap(String text) {
		try {
			json = new JSONObject(text);
		} catch (JSONException e) {
			// Parse errors are raised as the unchecked DataException.
			throw new DataException(e.getMessage());
		}
	}

	DataMap(JSONObject json) {
		this.json = json;
	}

	/**
	 * Makes a new wrapper on each read, around the same JSON object or array.
	 */
	static Object wrap(Object value) {
		if (value instanceof JSONObject) {
			return new DataMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return new DataList((JSONArray) value);
		}
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * Stores the JSON inside a wrapper, so nesting a DataMap puts its own object into this one.
	 */
	static Object unwrap(Object value) {
		if (value instanceof DataMap) {
			return ((DataMap) value).json;
		}
		if (value instanceof DataList) {
			return ((DataList) value).json;
		}
		return value;
	}

	public final void put(String key, Object value) {
		json.put(key, unwrap(value));
	}

	public final boolean hasKey(String key) {
		return json.has(key);
	}

	public final Object get(String key) {
		return wrap(json.opt(key));
	}

	public final String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}

	public final int getInt(String key) {
		return (int) getLong(key);
	}

	/**
	 * Accepts a number or a numeric string. A missing key or text that will not parse gives 0, for
	 * example "42" gives 42 and "abc" gives 0. getInt only casts this value to int.
	 */
	public final long getLong(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			// A missing key gives 0, so a caller cannot tell "absent" apart from 0.
			return value == null ? 0 : Long.parseLong(value.toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True only for a Boolean true or the exact string "true".
	 */
	public final boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean ? ((Boolean) value).booleanValue() : "true".equals(value);
	}

	/**
	 * Missing keys and values of another kind both throw.
	 */
	public final DataMap getDataMap(String key) {
		Object value = get(key);
		if (!(value instanceof DataMap)) {
			throw new DataException("no map " + key);
		}
		return (DataMap) value;
	}

	public final DataList getDataList(String key) {
		Object value = get(key);
		if (!(value instanceof DataList)) {
			throw new DataException("no list " + key);
		}
		return (DataList) value;
	}

	/**
	 * Adapts the JSON object's key Iterator to a CLDC Enumeration.
	 */
	public final Enumeration keys() {
		final Iterator keys = json.keys();
		return new Enumeration() {
			public boolean hasMoreElements() {
				return keys.hasNext();
			}

			public Object nextElement() {
				return keys.next();
			}
		};
	}

	public String toString() {
		return json.toString();
	}
}
