package dialogs;

/**
 * Told by the setting dialogs once a setting has been stored.
 */
public interface SettingChangeListener {

	/**
	 * @param key   the setting key, for example "language"
	 * @param value the value stored under it
	 */
	void onPreferenceChanged(String key, String value);
}
