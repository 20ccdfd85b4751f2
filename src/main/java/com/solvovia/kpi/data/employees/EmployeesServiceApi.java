/*
 * Lower-level source of employee data beneath the repository. Every method reports through
 * EmployeesServiceCallback, typed per call except for saveDevice, whose raw callback receives an
 * untyped value.
 */
package com.solvovia.kpi.data.employees;

import com.solvovia.kpi.data.users.User;

import java.util.List;

public interface EmployeesServiceApi {
  interface EmployeesServiceCallback<T> {
    void onLoaded(T employees);
  }

  void getEmployee(String employeeId, EmployeesServiceCallback<Employee> callback);

  void getAllEmployees(User user, int question_id, int question_type,
                       EmployeesServiceCallback<List<Employee>> callback);

  void saveDevice(String token, EmployeesServiceCallback callback);

}
