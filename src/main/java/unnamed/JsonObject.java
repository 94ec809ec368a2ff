package unnamed;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * A JSON object, parsed and written by org.json. Only parsing throws the
 * checked {@link ParseException}. The object, array and string getters return
 * {@code null} for a missing (or JSON null) key; the number and boolean
 * getters throw an unchecked exception when the key is missing or invalid.
 */
public final class JsonObject {
	final JSONObject json;

	public JsonObject() {
		this.json = new JSONObject();
	}

	public JsonObject(String source) throws ParseException {
		if (source == null) {
			throw new ParseException("null");
		}
		try {
			this.json = new JSONObject(source);
		} catch (RuntimeException e) {
			throw new ParseException(e.getMessage());
		}
	}

	JsonObject(JSONObject json) {
		this.json = json;
	}

	/** Unwraps an app value for org.json. */
	static Object unwrap(Object value) {
		if (value instanceof JsonObject) {
			return ((JsonObject) value).json;
		}
		if (value instanceof JsonArray) {
			return ((JsonArray) value).json;
		}
		return value == null ? JSONObject.NULL : value;
	}

	public boolean has(String key) {
		return this.json.has(key);
	}

	/** Whether the key is missing or holds JSON null. */
	public boolean isNull(String key) {
		return this.json.isNull(key);
	}

	public int size() {
		return this.json.length();
	}

	public Enumeration keys() {
		Vector keys = new Vector();
		Iterator it = this.json.keys();
		while (it.hasNext()) {
			keys.addElement(it.next());
		}
		return keys.elements();
	}

	/** The value as text (numbers too), or {@code null}. */
	public String getString(String key) {
		Object value = this.json.opt(key);
		return value == null || value == JSONObject.NULL ? null : value.toString();
	}

	/** The object at {@code key}, or {@code null} if there is none. */
	public JsonObject getJsonObject(String key) {
		JSONObject value = this.json.optJSONObject(key);
		return value == null ? null : new JsonObject(value);
	}

	/** The array at {@code key}, or {@code null} if there is none. */
	public JsonArray getJsonArray(String key) {
		org.json.JSONArray value = this.json.optJSONArray(key);
		return value == null ? null : new JsonArray(value);
	}

	public int getInt(String key) {
		return this.json.getInt(key);
	}

	public long getLong(String key) {
		return this.json.getLong(key);
	}

	public double getDouble(String key) {
		return this.json.getDouble(key);
	}

	public boolean getBoolean(String key) {
		return this.json.getBoolean(key);
	}

	public JsonObject put(String key, Object value) {
		this.json.put(key, unwrap(value));
		return this;
	}

	public JsonObject put(String key, long value) {
		this.json.put(key, value);
		return this;
	}

	public String toString() {
		return this.json.toString();
	}
}
