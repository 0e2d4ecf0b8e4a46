/*
 * A process-wide singleton that forwards every read and write to StateManager's instance. The put
 * methods map to set, and isEnabled, isFlagSet and getBoolean(key) all return the same stored
 * value.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.StateManager;

/**
 * StateManager 的另一个名字：同一份设置，put 即 set，isEnabled / isFlagSet 即 getBoolean。
 */
public class AppPreferences {

	private static AppPreferences instance;
	private final StateManager state;

	private AppPreferences(StateManager state) {
		this.state = state;
	}

	/**
	 * synchronized so that concurrent first calls build only one instance. Only the first caller's
	 * context reaches StateManager, and later contexts are ignored.
	 */
	public static synchronized AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(StateManager.getInstance(context));
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		return state.getBoolean(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return state.getBoolean(key, defValue);
	}

	/**
	 * Same lookup as getBoolean(key); only the name differs.
	 */
	public boolean isEnabled(String key) {
		return state.getBoolean(key);
	}

	public boolean isFlagSet(String key) {
		return state.getBoolean(key);
	}

	public int getInt(String key, int defValue) {
		return state.getInt(key, defValue);
	}

	public String getString(String key) {
		return state.getString(key);
	}

	public String getString(String key, String defValue) {
		return state.getString(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		state.setBoolean(key, value);
	}

	public void putInt(String key, int value) {
		state.setInt(key, value);
	}

	public void putString(String key, String value) {
		state.setString(key, value);
	}
}
