/*
 * Holds one employee's KPI row. It combines the identity fields inherited from BaseEmployee with
 * two boolean flags, a numeric score and a warning flag. Instances are built from the static
 * sample data or from each element of the server's JSON array.
 */
package com.solvovia.kpi.data.employees;

import com.solvovia.kpi.base.BaseEmployee;

/**
 * Model class for an Employee.
 */
public class Employee extends BaseEmployee {
  private boolean performance;
  private boolean attitude;
  private double score;
  private boolean warning;

  public Employee(int emp_id, String full_name, String picture,
                  String job_title, boolean performance, boolean attitude, double score,
                  boolean warning) {
    // The identity fields belong to BaseEmployee and are assigned directly, because only the
    // implicit no-argument superclass constructor runs.
    this.emp_id = emp_id;
    this.full_name = full_name;
    this.picture = picture;
    this.job_title = job_title;
    this.performance = performance;
    this.attitude = attitude;
    this.score = score;
    this.warning = warning;
  }

  public boolean isPerformance() {
    return performance;
  }

  public void setPerformance(boolean performance) {
    this.performance = performance;
  }

  public boolean isAttitude() {
    return attitude;
  }

  public void setAttitude(boolean attitude) {
    this.attitude = attitude;
  }

  public double getScore() {
    return score;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public boolean isWarning() {
    return warning;
  }

  public void setWarning(boolean warning) {
    this.warning = warning;
  }
}
