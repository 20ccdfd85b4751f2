package com.solvovia.kpi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solvovia.kpi.KpiTestBase;
import com.solvovia.kpi.R;
import com.solvovia.kpi.employees.EmployeesActivity;

import org.junit.Test;

public class LoginActivityTest extends KpiTestBase {

    @Test
    public void startShowsTheLoginForm() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals("", text(login.getWindow().getDecorView(), R.id.emailText));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInOpensTheEmployeeList() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.emailText, "alice");
        type(login, R.id.passwordText, "alice123");
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = nextStarted(login);
        assertEquals(EmployeesActivity.class.getName(), next.getComponent().getClassName());
    }
}
