/*
 * Implements the repository by delegating each call to the injected service API and adapting the
 * service's generic callback to the matching repository callback. It stores no employee data
 * itself. Results reach the caller whenever, and on whichever thread, the service invokes its
 * callback.
 */
package com.solvovia.kpi.data.employees;

import android.support.annotation.NonNull;
import android.util.Log;

import com.solvovia.kpi.data.users.User;
import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Repository that forwards all employee requests to the {@link EmployeesServiceApi}.
 */
public class InMemoryEmployeesRepository implements EmployeesRepository {
  private final EmployeesServiceApi mEmployeesServiceApi;

  public InMemoryEmployeesRepository(@NonNull EmployeesServiceApi employeesServiceApi) {
    // Checking for null here lets later calls use the field without checks.
    this.mEmployeesServiceApi = Preconditions.checkNotNull(employeesServiceApi);
  }

  @Override
  public void getEmployee(@NonNull String employeeId,
                          @NonNull final GetEmployeeCallback callback) {
    Preconditions.checkNotNull(employeeId);
    Preconditions.checkNotNull(callback);
    mEmployeesServiceApi.getEmployee(employeeId, new EmployeesServiceApi.EmployeesServiceCallback<Employee>() {
      @Override
      public void onLoaded(Employee employee) {
        callback.onEmployeeLoaded(employee);
      }
    });
  }

  @Override
  public void getEmployees(User user, @NonNull final LoadEmployeesCallback callback) {
    // Passes 0 for both question arguments; the service uses them only for manager users.
    mEmployeesServiceApi.getAllEmployees(user, 0, 0, new EmployeesServiceApi.EmployeesServiceCallback<List<Employee>>() {
      @Override
      public void onLoaded(List<Employee> employees) {
        callback.onEmployeesLoaded(employees);
      }
    });
  }

  @Override
  public void getEmployees(User user, int question_id, int question_type, @NonNull final LoadEmployeesCallback callback) {
    mEmployeesServiceApi.getAllEmployees(user, question_id, question_type,
        new EmployeesServiceApi.EmployeesServiceCallback<List<Employee>>() {
          @Override
          public void onLoaded(List<Employee> employees) {
            callback.onEmployeesLoaded(employees);
          }
        });
  }

  @Override
  public void refreshData() {
    Log.e("InMemoryEmployeeRepo", "not implement refreshData");
  }

  @Override
  public void saveDevice(@NonNull String token, @NonNull final SaveDeviceCallback callback) {
    mEmployeesServiceApi.saveDevice(token, new EmployeesServiceApi.EmployeesServiceCallback() {
      @Override
      public void onLoaded(Object employees) {
        // The raw callback hands over an Object, so the service must deliver a Boolean. The cast
        // and unboxing fail on anything else, including null.
        callback.onSaveDevice((Boolean) employees);
      }
    });
  }
}
