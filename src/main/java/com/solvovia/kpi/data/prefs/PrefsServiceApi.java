/*
 * Storage-level operations behind PrefsRepository. saveUser, deleteUser and loadUser take a raw
 * callback so that implementations choose the payload type, while getLastUserInfo delivers a
 * String.
 */
package com.solvovia.kpi.data.prefs;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

public interface PrefsServiceApi {
  interface PrefsServiceCallback<T> {
    void onLoaded(T results);
  }

  void saveUser(@NonNull User value, @NonNull PrefsServiceCallback callback);

  void deleteUser(@NonNull PrefsServiceCallback callback);

  void loadUser(@NonNull PrefsServiceCallback callback);

  void getLastUserInfo(@NonNull PrefsServiceCallback<String> callback);
}
