/*
 * Static helpers that keep the user's profile, login flags, quiz data and tokens in a
 * SharedPreferences that the caller passes in; the class holds no preferences of its own. The
 * public constants are the key names. The generic savePreference overloads and getPreference*
 * readers work with any key, while the per-field save/get pairs fix one key, one type and one
 * default. A value can only be read back from the same preferences instance, under the same key
 * and type, that it was saved with.
 */
package in.quavario.quizathon.india.uttils;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class SessionManager {

	/**
	 * The string values, not the field names, are the keys written to storage, so changing a value
	 * leaves data saved under the old key unreadable by the getters below; for example
	 * SESSION_LOGGED_IN stores under "SESSION_LOGGED_IN_NEW" and Api_Key under "apikey".
	 */
	public static String NAME = "NAME";
	public static String EMAILID="EMAILID";
	public static String AGE="AGE";
	public static String Swipe="Swipe";
	public static String MOBILE="MOBILE";
	public static String DEVICEID="DEVICEID";
	public static String DEVICETYPE="DEVICETYPE";
	public static String IMAGE="IMAGE";
	public static String USERID="USERID";
	public static String QUES="QUES";
	public static String QUES_ANS="QUES_ANS";
	public static String TIME="TIME";
	public static String RegId="RegId";
	public static String POOL_QUES="POOL_QUES";
	public static String POOL_QUES_ANS="POOL_QUES_ANS";
	public static String SESSION_CHECK_LOGIN = "SESSION_CHECK_LOGIN";
	public static String DATE = "DATE";
	public static String DONE = "DONE";
	public static String Referral_code = "Referral_code";
	public static String Friend_Referral_code = "Friend_Referral_code";
	public static String Api_Key = "apikey";
	public static String TOKEN_ID = "TOKEN_ID";
	public static String Adver = "Adver";
	public static String notification_check = "notification_check";
	static String ss;
	/**
	 * GCM_REG_ID ("gcm_reg_id") and RegId ("RegId") are separate keys, so saveGcmRegId and
	 * save_regId write two independent entries and neither getter sees the other's value.
	 */
	public static String GCM_REG_ID = "gcm_reg_id";
	/**
	 * The final constants from here on have no wrapper methods in this class, so callers reach
	 * them through the generic savePreference and getPreference* methods and supply their own
	 * defaults.
	 */
	public static final String RATE_US_COUNTER = "RATE_US_COUNTER";
	public static final String IS_MOBILE_VERIFIED = "IS_MOBILE_VERIFIED";
	public static final String IS_LOCATION_SCREEN_OPENED = "IS_LOCATION_SCREEN_OPENED";
	public static final String IS_PROFILE_PIC_SCREEN_OPENED = "IS_PROFILE_PIC_SCREEN_OPENED";
	public static final String LOCATION = "LOCATION";
	public static final String SESSION_LOGGED_IN="SESSION_LOGGED_IN_NEW";
	public static final String REGISTERED_DEVICE_TO_SERVER = "REGISTERED_DEVICE_TO_SERVER";
	public static String TOTAL_TIMER = "total_time";
	public static String StoriesDeatilRefresh = "StoriesDeatilRefresh";
	public static final String CAN_SHOW_ADS = "CAN_SHOW_ADS";
	public static final String ADS_SESSION_IS_VISIBLE = "ADS_SESSION_IS_VISIBLE";
	public static String SelectedCategorys = "selectedcategory";
	public static String SelectedFilterCategories = "selected_filter_category";

	static ArrayList<String> arrlist = new ArrayList<String>();

	/**
	 * Save shared preference value.
	 *
	 * @param prefs the shared preference object
	 * @param name  the name of the value to be saved
	 * @param value the value to be saved
	 */
	public static void savePreference(final SharedPreferences prefs,
									  String name, Boolean value) {
		// Each save opens its own Editor and commits a single key, so storing several fields means
		// several separate writes rather than one batched change.
		SharedPreferences.Editor e = prefs.edit();
		// The Boolean is unboxed here, so a null value throws NullPointerException before anything
		// is written.
		e.putBoolean(name, value);
		// commit() writes to storage synchronously before it returns, so each save blocks the
		// calling thread for the disk write.
		e.commit();
	}

	/**
	 * Stores with putInt, so read the key back with getPreferenceInt; reading an int-stored key
	 * through getPreferenceLong or another typed getter throws ClassCastException.
	 */
	public static void savePreference(final SharedPreferences prefs,
									  String name, int value) {
		SharedPreferences.Editor e = prefs.edit();
		e.putInt(name, value);
		e.commit();
	}
	/**
	 * Save shared preference value.
	 *
	 * @param prefs the shared preference object
	 * @param name  the name of the value to be saved
	 * @param value the value to be saved
	 */
	public static void savePreference(final SharedPreferences prefs,
									  String name, String value) {
		// putString with a null value removes the key, so a later getter returns its default
		// instead of null.
		SharedPreferences.Editor e = prefs.edit();
		e.putString(name, value);
		e.commit();
	}

	/**
	 * defaultValue is returned only when the key is absent; a key stored under another type makes
	 * getString throw ClassCastException.
	 */
	public static String getPreferenceString(final SharedPreferences prefs,
											 String name, String defaultValue) {
		return prefs.getString(name, defaultValue);
	}

	public static int getPreferenceInt(final SharedPreferences prefs,
									   String name, int defaultValue) {
		return prefs.getInt(name, defaultValue);
	}

	public static long getPreferenceLong(final SharedPreferences prefs,
										 String name, long defaultValue) {
		return prefs.getLong(name, defaultValue);
	}

	public static boolean getPreferenceBoolean(final SharedPreferences prefs, String name, boolean defaultValue){
		return prefs.getBoolean(name, defaultValue);
	}

	/**
	 * The per-field string getters below all default to "", so a caller cannot tell a field that
	 * was never saved from one saved as an empty string.
	 */
	public static void saveSession_device_id(SharedPreferences prefs, String value) {
		savePreference(prefs, DEVICEID, value);

	}

	public static String get_session_device_id(SharedPreferences preference) {
		return preference.getString(DEVICEID, "");
	}

	public static void saveSession_device_type(SharedPreferences prefs, String value) {
		savePreference(prefs, DEVICETYPE, value);

	}

	public static String get_session_device_type(SharedPreferences preference) {
		return preference.getString(DEVICETYPE, "");
	}

	public static void saveSession_name(SharedPreferences prefs, String value) {
		savePreference(prefs, NAME, value);

	}

	public static String get_session_name(SharedPreferences preference) {
		return preference.getString(NAME, "");
	}
	public static void saveSession_emailid(SharedPreferences prefs, String value) {
		savePreference(prefs, EMAILID, value);

	}

	public static String get_session_emailid(SharedPreferences preference) {
		return preference.getString(EMAILID, "");
	}

	public static void saveSession_age(SharedPreferences prefs, String value) {
		savePreference(prefs, AGE, value);

	}

	public static String get_session_age(SharedPreferences preference) {
		return preference.getString(AGE, "");
	}
	public static void saveSession_phonemobile(SharedPreferences prefs, String value) {
		savePreference(prefs, MOBILE, value);

	}

	public static String get_session_phonemobile(SharedPreferences preference) {
		return preference.getString(MOBILE, "");
	}

	public static void saveSession_image(SharedPreferences prefs, String value) {
		savePreference(prefs, IMAGE, value);

	}

	public static String get_session_image(SharedPreferences preference) {
		return preference.getString(IMAGE, "");
	}
	public static void saveSession_userid(SharedPreferences prefs, String value) {
		savePreference(prefs, USERID, value);

	}

	public static String get_session_userid(SharedPreferences preference) {
		return preference.getString(USERID, "");
	}

	/**
	 * get_Session_check_login returns false until saveSession_check_login has stored a value; the
	 * result is boxed to Boolean but is never null.
	 */
	public static void saveSession_check_login(SharedPreferences prefs, Boolean value) {
		savePreference(prefs, SESSION_CHECK_LOGIN, value);

	}

	public static Boolean get_Session_check_login(SharedPreferences preference) {
		return preference.getBoolean(SESSION_CHECK_LOGIN, false);
	}

	/**
	 * Swipe and DONE follow the same Boolean pattern, reading as false before their first save.
	 */
	public static void save_swipe_class(SharedPreferences prefs, Boolean value) {
		savePreference(prefs, Swipe, value);

	}

	public static Boolean get_swipe_class(SharedPreferences preference) {
		return preference.getBoolean(Swipe, false);
	}


	/**
	 * The time is kept as a String, so any numeric use must convert it after reading, and an
	 * unsaved value comes back as "".
	 */
	public static void save_ques_time(SharedPreferences prefs, String value) {
		savePreference(prefs, TIME, value);
	}
	public static String get_ques_time(SharedPreferences preference) {
		return preference.getString(TIME, "");
	}

	/**
	 * The questions and the answers are each one string under one key, so every save replaces the
	 * whole previous value rather than appending to it.
	 */
	public static void save_questions(SharedPreferences prefs, String value) {
		savePreference(prefs, QUES, value);
	}
	public static String get_questions(SharedPreferences preference) {
		return preference.getString(QUES, "");
	}

	public static void save_ques_answers(SharedPreferences prefs, String value) {
		savePreference(prefs, QUES_ANS, value);
	}
	public static String get_ques_answers(SharedPreferences preference) {
		return preference.getString(QUES_ANS, "");
	}

	public static void save_date(SharedPreferences prefs, String value) {
		savePreference(prefs, DATE, value);
	}
	public static String get_date(SharedPreferences preference) {
		return preference.getString(DATE, "");
	}

	/**
	 * The pool keys are separate from QUES and QUES_ANS, so pool questions and regular questions
	 * are saved and read independently.
	 */
	public static void save_pool_questions(SharedPreferences prefs, String value) {
		savePreference(prefs, POOL_QUES, value);
	}
	public static String get_pool_questions(SharedPreferences preference) {
		return preference.getString(POOL_QUES, "");
	}
	public static void save_pool_ques_answers(SharedPreferences prefs, String value) {
		savePreference(prefs, POOL_QUES_ANS, value);
	}
	public static String get_pool_ques_answers(SharedPreferences preference) {
		return preference.getString(POOL_QUES_ANS, "");
	}

	public static void save_referral_code(SharedPreferences prefs, String value) {
		savePreference(prefs, Referral_code, value);
	}
	public static String get_referral_code(SharedPreferences preference) {
		return preference.getString(Referral_code, "");
	}

	public static void save_friendreferral_code(SharedPreferences prefs, String value) {
		savePreference(prefs, Friend_Referral_code, value);
	}
	public static String get_friendreferral_code(SharedPreferences preference) {
		return preference.getString(Friend_Referral_code, "");
	}

	public static void save_api_key(SharedPreferences prefs, String value) {
		savePreference(prefs, Api_Key, value);
	}
	public static String get_api_key(SharedPreferences preference) {
		return preference.getString(Api_Key, "");
	}

	public static void save_regId(SharedPreferences prefs, String value) {
		savePreference(prefs, RegId, value);
	}
	public static String get_regId(SharedPreferences preference) {
		return preference.getString(RegId, "");
	}

	public static void saveSession_token_id(SharedPreferences prefs, String value) {
		savePreference(prefs, TOKEN_ID, value);

	}

	public static String get_session_token_id(SharedPreferences preference) {
		return preference.getString(TOKEN_ID, "");
	}

	public static void save_you_done_screen(SharedPreferences prefs, Boolean value) {
		savePreference(prefs, DONE, value);

	}

	public static Boolean get_you_done_screen(SharedPreferences preference) {
		return preference.getBoolean(DONE, false);
	}

	public static void save_adver(SharedPreferences prefs, String value) {
		savePreference(prefs, Adver, value);
	}
	public static String get_adver(SharedPreferences preference) {
		return preference.getString(Adver, "");
	}

	public static void saveGcmRegId(SharedPreferences prefs, String value) {
		savePreference(prefs, GCM_REG_ID, value);
	}
	public static String getGcmRegId(SharedPreferences preference) {
		return preference.getString(GCM_REG_ID, "");
	}

	public static void save_sessionRefresh(SharedPreferences prefs, String value) {
		savePreference(prefs, StoriesDeatilRefresh, value);
	}
	public static String get_sessionRefresh(SharedPreferences preference) {
		return preference.getString(StoriesDeatilRefresh, "");
	}

	/**
	 * The category selection is written under "selectedcategory" and the filter selection under
	 * "selected_filter_category"; get_selectedcategory and getSelectedFilterCategory each read
	 * only their own key.
	 */
	public static void save_selectedvategory(SharedPreferences prefs, String value) {
		savePreference(prefs, SelectedCategorys, value);
	}

	public static void saveSelectedFilterCategory(SharedPreferences prefs, String value) {
		savePreference(prefs, SelectedFilterCategories, value);
	}


	public static String get_selectedcategory(SharedPreferences preference) {
		return preference.getString(SelectedCategorys, "");
	}

	public static String getSelectedFilterCategory(SharedPreferences preference) {
		return preference.getString(SelectedFilterCategories, "");
	}
}
