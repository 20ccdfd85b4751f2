/*
 * Holds an employee's identity plus a login name, manager flag and password, and the constructors
 * set the inherited BaseEmployee fields directly. A user built without a password gets an empty
 * one, so checkUsernamePassword matches it only against an empty password.
 */
package com.solvovia.kpi.data.users;

import com.solvovia.kpi.base.BaseEmployee;

public class User extends BaseEmployee
{

    private String user_name;
    private boolean manager;
    private String mPassword;

    /**
     * Used when the password is known locally, as UsersServiceApiEndpoint does for the users it
     * seeds.
     */
    public User(int emp_id, String full_name, String short_name, String user_name,
                String picture, String job_title, boolean manager, String password) {
        this.emp_id = emp_id;
        this.full_name = full_name;
        this.short_name = short_name;
        this.user_name = user_name;
        this.picture = picture;
        this.job_title = job_title;
        this.manager = manager;
        this.mPassword = password;
    }

    /**
     * Used for users built from a server reply, which carries no password.
     */
    public User(int emp_id, String full_name, String short_name, String user_name,
                String picture, String job_title, boolean manager) {
        this.emp_id = emp_id;
        this.full_name = full_name;
        this.short_name = short_name;
        this.user_name = user_name;
        this.picture = picture;
        this.job_title = job_title;
        this.manager = manager;
        this.mPassword = "";
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isManager() {
        return manager;
    }

    /**
     * The name is compared ignoring case and the password exactly. A null userName or password
     * argument throws NullPointerException.
     */
    public boolean checkUsernamePassword(String userName, String password) {
        if (userName.equalsIgnoreCase(user_name) && password.equals(mPassword)) {
            return true;
        }
        return false;
    }
}
