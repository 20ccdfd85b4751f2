/*
 * Persists the logged-in user in a private SharedPreferences file, one key per field plus a save
 * time in seconds, and reads it back only while that save is at most an hour old. Deleting clears
 * every key but first copies the current user name to a separate key, which getLastUserInfo reads.
 * All methods work synchronously through one preferences object and one editor created in the
 * constructor.
 */
package com.solvovia.kpi.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

public class SharedPrefsServiceApiImpl implements PrefsServiceApi {
  private static final String PREF_NAME = "SharedPrefsRepository";
  private static final String LAST_USER_NAME = "LAST_USER_NAME";
  private static final int THRESHOLD = 3600;
  private Context mContext;
  private SharedPreferences.Editor mEditor;
  private SharedPreferences mPref;

  public SharedPrefsServiceApiImpl(Context context) {
    this.mContext = context;
    // Mode 0 is Context.MODE_PRIVATE.
    mPref = mContext.getSharedPreferences(PREF_NAME, 0);
    mEditor = mPref.edit();
  }


  @Override
  public void saveUser(@NonNull User value, @NonNull PrefsServiceCallback callback) {
    mEditor.putInt("emp_id", value.getEmp_id());
    mEditor.putString("full_name", value.getFull_name());
    mEditor.putString("short_name", value.getShort_name());
    mEditor.putString("user_name", value.getUser_name());
    mEditor.putString("picture", value.getPicture());
    mEditor.putString("job_title", value.getJob_title());
    mEditor.putBoolean("manager", value.isManager());
    // Stored in seconds to match THRESHOLD and the comparison in loadUser.
    mEditor.putLong("saved_time", System.currentTimeMillis() / 1000);
    mEditor.commit(); // commit changes
    mEditor.apply();
    callback.onLoaded(true);
  }

  @Override
  public void deleteUser(@NonNull PrefsServiceCallback callback) {
    // Read before clearing, because clear also removes user_name.
    String lastUserName = mPref.getString("user_name", "");
    // Clearing all data from Shared Preferences, keeping only the last user name
    mEditor.clear();
    mEditor.putString(LAST_USER_NAME, lastUserName);
    mEditor.commit(); // commit changes
    mEditor.apply();
    callback.onLoaded(true);
  }

  @Override
  public void loadUser(@NonNull PrefsServiceCallback callback) {
    int empId = mPref.getInt("emp_id", 0);
    String full_name = mPref.getString("full_name", "");
    String short_name = mPref.getString("short_name", "");
    String user_name = mPref.getString("user_name", "");
    String picture = mPref.getString("picture", "");
    String job_title = mPref.getString("job_title", "");
    boolean manager = mPref.getBoolean("manager", false);
    long saved_time = mPref.getLong("saved_time", System.currentTimeMillis());
    // A missing id or name means there is no saved user; otherwise the age is checked. For
    // example, a save at 1000 s read at 4700 s gives 3700 > 3600, so null is returned.
    if (empId == 0 || user_name.isEmpty()
        // Saved user expires after THRESHOLD seconds
        || ((System.currentTimeMillis() / 1000) - saved_time) > THRESHOLD
        ) {
      callback.onLoaded(null);
    } else {
      // The saved time is not part of User; only the seven profile fields are restored.
      User user = new User(empId, full_name, short_name, user_name, picture, job_title, manager);
      callback.onLoaded(user);
    }
  }

  @Override
  public void getLastUserInfo(@NonNull PrefsServiceCallback<String> callback) {
    String lastUserName = mPref.getString(LAST_USER_NAME, "");
    callback.onLoaded(lastUserName);
  }
}
