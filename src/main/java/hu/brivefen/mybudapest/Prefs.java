/*
 * A thin wrapper over one private shared-preferences file: getters fall back to an empty string,
 * zero or false, and each setter writes at once with commit.
 */
package hu.brivefen.mybudapest;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

	private static final String PREFS_FILE = "Smoky_preferences";
	/**
	 * Static, so every Prefs instance shares the preferences and editor of the last one
	 * constructed.
	 */
	protected static android.content.SharedPreferences.Editor mEditor;
	protected static SharedPreferences mPreferences;

	Prefs(MainActivity con) {
		mPreferences = con.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public void Remove(String name) {
		mEditor.remove(name);
		// commit writes synchronously, so the change is stored by the time this returns.
		mEditor.commit();
	}

	public String GetString(String name) {
		return mPreferences.getString(name, "");
	}

	public void SetString(String name, String n) {
		mEditor.putString(name, n);
		mEditor.commit();
	}

	public int GetInt(String name) {
		return mPreferences.getInt(name, 0);
	}

	public void SetInt(String name, int n) {
		mEditor.putInt(name, n);
		mEditor.commit();
	}

	public long GetLong(String name) {
		return mPreferences.getLong(name, 0);
	}

	public void SetLong(String name, long n) {
		mEditor.putLong(name, n);
		mEditor.commit();
	}

	public boolean GetBool(String name) {
		return mPreferences.getBoolean(name, false);
	}

	/**
	 * The two-argument form lets the caller choose the default instead of false.
	 */
	public boolean GetBool(String name, boolean def) {
		return mPreferences.getBoolean(name, def);
	}

	public void SetBool(String name, boolean b) {
		mEditor.putBoolean(name, b);
		mEditor.commit();
	}
}
