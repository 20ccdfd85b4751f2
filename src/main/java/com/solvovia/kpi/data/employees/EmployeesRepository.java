/*
 * Declares the employee data operations the app uses. Each one delivers its result through a
 * one-method callback instead of a return value, so an implementation may answer immediately or
 * after a network round trip.
 */
package com.solvovia.kpi.data.employees;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.users.User;

import java.util.List;

public interface EmployeesRepository {
  interface LoadEmployeesCallback {
    void onEmployeesLoaded(List<Employee> employees);
  }

  interface GetEmployeeCallback {
    void onEmployeeLoaded(Employee employee);
  }

  interface SaveDeviceCallback {
    void onSaveDevice(boolean success);
  }

  void getEmployee(@NonNull String employeeId, @NonNull GetEmployeeCallback callback);

  void getEmployees(User user, int question_id, int question_type,
                    @NonNull LoadEmployeesCallback callback);

  /**
   * Same as the call above, but without question filters.
   */
  void getEmployees(User user,
                    @NonNull LoadEmployeesCallback callback);

  void refreshData();

  void saveDevice(@NonNull String token, @NonNull SaveDeviceCallback callback);
}
