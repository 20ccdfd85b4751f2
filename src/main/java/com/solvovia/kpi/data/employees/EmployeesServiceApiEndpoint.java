/*
 * Builds a fixed map of two sample employees once, in a static initializer, and exposes that same
 * map to callers. Callers look employees up by the decimal string of their id, for example "1".
 */
package com.solvovia.kpi.data.employees;

import java.util.HashMap;

/**
 * Static in-memory employee data, keyed by employee id.
 */
public final class EmployeesServiceApiEndpoint {

  private static final HashMap<String, Employee> DATA = new HashMap<>(2);

  static {
    addEmployee(1, "ADMINISTRATOR",
        "media.kpi-host.example/images/employee/2.jpg", "", true, true, 0, false);
    addEmployee(2, "ADMINISTRATOR1",
        "media.kpi-host.example/images/employee/default.jpg", "", true, true, 0, false);
  }

  private static void addEmployee(int emp_id, String full_name, String picture,
                                  String job_title, boolean performance, boolean attitude, int score,
                                  boolean warning) {
    Employee newEmployee = new Employee(emp_id, full_name, picture, job_title, performance,
        attitude, score, warning);
    // Keys are strings so that lookups by the String employeeId of getEmployee match directly.
    DATA.put(String.valueOf(newEmployee.getEmp_id()), newEmployee);
  }

  public static HashMap<String, Employee> loadPersistedEmployees() {
    return DATA;
  }
}
