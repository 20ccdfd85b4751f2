/*
 * Keeps a static in-process table of users keyed by user name, seeded with one entry when the
 * class loads. loadPersistedUsers returns the live map itself, so a change made by one caller is
 * seen by every later caller.
 */
package com.solvovia.kpi.data.users;

import java.util.HashMap;

public class UsersServiceApiEndpoint
{
    private static final HashMap<String, User> DATA = new HashMap<>(2);
    static {
        addUser(1, "alex doe", "alex", "alex", "", "", false, "PASSWORD_PLACEHOLDER");

    }

    private static void addUser(int emp_id, String full_name, String short_name, String user_name,
                                String picture, String job_title, boolean manager, String password)
    {
        User user = new User(emp_id, full_name, short_name, user_name,
                picture, job_title, manager, password);
        DATA.put(user.getUser_name(), user);
    }

    public static HashMap<String, User> loadPersistedUsers() {
        return DATA;
    }
}
