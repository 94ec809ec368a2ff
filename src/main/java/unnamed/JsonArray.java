package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A JSON array, parsed and written by org.json. Only parsing throws the
 * checked {@link ParseException}.
 */
public final class JsonArray {
	final JSONArray json;

	public JsonArray() {
		this.json = new JSONArray();
	}

	public JsonArray(String source) throws ParseException {
		if (source == null) {
			throw new ParseException("null");
		}
		try {
			this.json = new JSONArray(source);
		} catch (RuntimeException e) {
			throw new ParseException(e.getMessage());
		}
	}

	JsonArray(JSONArray json) {
		this.json = json;
	}

	public int size() {
		return this.json.length();
	}

	/** The object at {@code index}, or {@code null} if that element is not an object. */
	public JsonObject getJsonObject(int index) {
		JSONObject value = this.json.optJSONObject(index);
		return value == null ? null : new JsonObject(value);
	}

	/** The element at {@code index} as text, or {@code null} for JSON null. */
	public String getString(int index) {
		Object value = this.json.get(index);
		return value == JSONObject.NULL ? null : value.toString();
	}

	public JsonArray add(Object value) {
		this.json.put(JsonObject.unwrap(value));
		return this;
	}

	public String toString() {
		return this.json.toString();
	}
}
