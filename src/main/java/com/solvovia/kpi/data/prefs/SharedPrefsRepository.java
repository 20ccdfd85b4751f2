/*
 * Adapts the preference service's generic callbacks to the typed PrefsRepository callbacks,
 * passing each call straight through without caching.
 */
package com.solvovia.kpi.data.prefs;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

public class SharedPrefsRepository implements PrefsRepository {
  private PrefsServiceApi mPrefsServiceApi;

  public SharedPrefsRepository(PrefsServiceApi prefsServiceApi) {
    this.mPrefsServiceApi = prefsServiceApi;
  }

  @Override
  public void getUserInfo(@NonNull final UserCallback callback) {
    // The user may be null when nothing valid is stored, and that null reaches the caller
    // unchanged.
    mPrefsServiceApi.loadUser(new PrefsServiceApi.PrefsServiceCallback<User>() {
      @Override
      public void onLoaded(User user) {
        callback.OnGetUserInfo(user);
      }
    });
  }

  @Override
  public void saveUserInfo(@NonNull User user, final SaveUserCallback callback) {
    mPrefsServiceApi.saveUser(user, new PrefsServiceApi.PrefsServiceCallback() {
      @Override
      public void onLoaded(Object results) {
        // The service's payload is ignored; success is reported as true once the service answers.
        callback.OnSaveUser(true);
      }
    });
  }

  @Override
  public void deleteUserInfo(final DeleteUserCallback callback) {
    mPrefsServiceApi.deleteUser(new PrefsServiceApi.PrefsServiceCallback() {
      @Override
      public void onLoaded(Object results) {
        // As with saving, true is reported whenever the service calls back.
        callback.OnDeleteUser(true);
      }
    });
  }

  @Override
  public void getLastUserInfo(@NonNull final LastUserCallback callback) {
    mPrefsServiceApi.getLastUserInfo(new PrefsServiceApi.PrefsServiceCallback<String>() {

      @Override
      public void onLoaded(String results) {
        callback.OnGetLastUserInfo(results);
      }
    });
  }
}
