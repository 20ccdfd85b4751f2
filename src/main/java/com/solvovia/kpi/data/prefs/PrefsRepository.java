/*
 * Declares the stored-login operations: reading, saving and deleting the current user, and reading
 * the name kept from the last deleted user. Each operation answers through its own callback.
 */
package com.solvovia.kpi.data.prefs;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

public interface PrefsRepository {
  interface UserCallback {
    void OnGetUserInfo(User user);
  }

  interface SaveUserCallback {
    void OnSaveUser(boolean success);
  }

  interface DeleteUserCallback {
    void OnDeleteUser(boolean success);
  }

  interface LastUserCallback {
    void OnGetLastUserInfo(String lastUserName);
  }

  void getUserInfo(@NonNull UserCallback callback);

  void saveUserInfo(@NonNull User user, SaveUserCallback callback);

  void deleteUserInfo(DeleteUserCallback callback);

  void getLastUserInfo(@NonNull LastUserCallback callback);
}
