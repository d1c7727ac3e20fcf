/*
 * Loads JSON text either from a raw resource, wrapped as the value of key main, or from a given
 * string, and hands out parts of it. Each getter parses the whole text again, so every call
 * returns fresh objects.
 */
package hu.brivefen.mybudapest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Parser {
	String ret;
	MainActivity act;

	public String readFileAsString(int id) throws IOException {
		InputStream is = act.getResources().openRawResource(id);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder results = new StringBuilder();
		String linein = reader.readLine();

		// Lines are joined with no separator, so line breaks in the resource are dropped.
		while (linein != null) {
			results.append(linein);
			linein = reader.readLine();
		}

		reader.close();
		is.close();

		return results.toString();
	}

	public Parser(MainActivity act, int resource) {
		this.act = act;
		ret = "";

		try {
			ret = readFileAsString(resource);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// When reading failed, ret is still empty and the wrapped text is not valid JSON, so every
		// getter later returns null.
		ret = "{ \"main\":" + ret + "}";
	}

	public Parser(String json) {
		ret = json;
	}

	public JSONArray getJSONArray(String key) {
		JSONArray array = null;
		
		if (ret!=null)
		try {
			JSONTokener tokener = new JSONTokener(ret);
			// Any exception here, including a top level that is not an object, yields null; the
			// two later getters catch only JSONException.
			JSONObject obj = (JSONObject) tokener.nextValue();
			array = obj.getJSONArray(key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	public JSONObject getJSONObject(String key) {
		JSONObject object = null;
		
		if (ret!=null)
		try {
			JSONTokener tokener = new JSONTokener(ret);
			JSONObject obj = (JSONObject) tokener.nextValue();
			object = obj.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}

	public JSONObject getRoot() {
		JSONObject object = null;
		if (ret!=null)
		try {
			JSONTokener tokener = new JSONTokener(ret);
			object = (JSONObject) tokener.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object;
	}
}
