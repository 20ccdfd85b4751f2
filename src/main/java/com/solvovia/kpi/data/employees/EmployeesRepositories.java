/*
 * Hands out one shared EmployeesRepository for the process, created lazily from the first service
 * API passed in. cleanRepo drops it so tests can build a fresh one.
 */
package com.solvovia.kpi.data.employees;

import android.support.annotation.NonNull;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

public class EmployeesRepositories {
  private static EmployeesRepository repository = null;

  private EmployeesRepositories() {
  }

  public synchronized static EmployeesRepository getInMemoryRepoInstance(
      @NonNull EmployeesServiceApi employeesServiceApi
  ) {
    Preconditions.checkNotNull(employeesServiceApi);
    // Later calls return the existing instance and ignore their argument, apart from the null
    // check.
    if (null == repository) {
      repository = new InMemoryEmployeesRepository(employeesServiceApi);
    }
    return repository;
  }

  @VisibleForTesting
  public static void cleanRepo() {
    repository = null;
  }
}
