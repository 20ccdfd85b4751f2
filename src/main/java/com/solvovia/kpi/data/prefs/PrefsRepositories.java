/*
 * Keeps a single process-wide PrefsRepository, built lazily around the first service API supplied.
 * cleanRepo resets it for tests, and later arguments are only null-checked.
 */
package com.solvovia.kpi.data.prefs;

import android.support.annotation.NonNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

public class PrefsRepositories {
  private static PrefsRepository repository = null;

  private PrefsRepositories() {
  }

  public synchronized static PrefsRepository getRepoInstance(@NonNull PrefsServiceApi prefsServiceApi) {
    Preconditions.checkNotNull(prefsServiceApi);
    if (null == repository) {
      repository = new SharedPrefsRepository(prefsServiceApi);
    }
    return repository;
  }

  @VisibleForTesting
  public static void cleanRepo() {
    repository = null;
  }
}
