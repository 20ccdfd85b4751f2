package com.solvovia.kpi.base;

/**
 * Fields shared by every employee record: the signed-in {@code User} and the listed {@code Employee}.
 */
public abstract class BaseEmployee {
    protected int emp_id;
    protected String full_name;
    protected String short_name;
    protected String picture;
    protected String job_title;

    public int getEmp_id() {
        return emp_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getPicture() {
        return picture;
    }

    public String getJob_title() {
        return job_title;
    }
}
