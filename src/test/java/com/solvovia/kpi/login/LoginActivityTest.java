package com.solvovia.kpi.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.solvovia.kpi.Injection;
import com.solvovia.kpi.KPIApplication;
import com.solvovia.kpi.KpiTestBase;
import com.solvovia.kpi.R;
import com.solvovia.kpi.data.database.DatabaseRepository;
import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.employeedetail.EmployeeDetailActivity;
import com.solvovia.kpi.employees.EmployeesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends KpiTestBase {

    private static SharedPreferences userPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SharedPrefsRepository", Context.MODE_PRIVATE);
    }

    private static void saveUser(String userName, long secondsAgo) {
        userPrefs().edit().putInt("emp_id", 2).putString("user_name", userName)
                .putLong("saved_time", System.currentTimeMillis() / 1000 - secondsAgo).commit();
    }

    private static View form(LoginActivity login) {
        return login.getWindow().getDecorView();
    }

    @Test
    public void startShowsTheLoginForm() {
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginBtn).getVisibility());
        assertEquals("", text(form(login), R.id.emailText));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aSavedUserIsKeptForOneHour() {
        saveUser("alice", 3500);
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(EmployeesActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());

        saveUser("alice", 3700);
        login = start(LoginActivity.class, null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInSavesTheUserAndOpensTheEmployeeList() {
        LoginActivity login = submitLogin("alice");
        Intent next = nextStarted(login);
        assertEquals(EmployeesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shows(form(login), login.getString(R.string.login_success_message)));
        assertEquals("alice", userPrefs().getString("user_name", ""));
        assertEquals(2, userPrefs().getInt("emp_id", 0));
    }

    @Test
    public void wrongPasswordEmptyFieldsAndAnUnreadableAnswerShowTheirMessages() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.emailText, "alice");
        login.findViewById(R.id.loginBtn).performClick();
        waitForMessage(login, login.getString(R.string.login_empty_message));

        type(login, R.id.passwordText, "wrong");
        login.findViewById(R.id.loginBtn).performClick();
        waitForMessage(login, login.getString(R.string.login_fail_message));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", userPrefs().getString("user_name", ""));

        // A server that answers the sign-in with a user lacking its fields
        serveInstead("logon", "{}", new CountDownLatch(0));
        login = submitLogin("alice");
        waitForMessage(login, login.getString(R.string.login_fail_message));
    }

    @Test
    public void signingInAsAnotherUserThanTheLastDeletesTheSavedAnswers() {
        DatabaseRepository database = Injection.provideDatabaseRepository(RuntimeEnvironment.getApplication());
        boolean[] saved = new boolean[1];
        database.saveAnswers(3, Collections.singletonList(new Question(1, 1, new Answer("ok", 4))),
                status -> saved[0] = status);
        waitFor("the answers to be saved", () -> saved[0]);

        userPrefs().edit().putString("LAST_USER_NAME", "alice").commit();
        signIn("alice");
        List<Question> kept = new ArrayList<>();
        database.loadAnswers(3, kept::addAll);
        waitFor("the kept answers", () -> kept.size() == 1);

        userPrefs().edit().clear().putString("LAST_USER_NAME", "alice").commit();
        signIn("bob");
        boolean[] loaded = new boolean[1];
        List<Question> left = new ArrayList<>();
        database.loadAnswers(3, questions -> {
            left.addAll(questions);
            loaded[0] = true;
        });
        waitFor("the answers to load", () -> loaded[0]);
        assertEquals(0, left.size());
    }

    @Test
    public void languageIsKeptAndTheFormReloadsWithWhatWasTyped() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.emailText, "bob");
        type(login, R.id.passwordText, "bob123");
        login.findViewById(R.id.espanolBtn).performClick();
        waitFor("the form to reload", () -> "bob123".equals(text(form(login), R.id.passwordText)));
        assertEquals("bob", text(form(login), R.id.emailText));
        assertEquals("es", ((KPIApplication) login.getApplication()).getCurrLanguage());
        assertEquals("es", login.getSharedPreferences("PREFS_LANG", Context.MODE_PRIVATE)
                .getString("CURRENT_LANGUAGE", ""));

        login.findViewById(R.id.loginBtn).performClick();
        EmployeesActivity list = start(EmployeesActivity.class, nextStarted(login));
        View alice = row(list.findViewById(R.id.projects_list), 0);
        alice.performClick();
        EmployeeDetailActivity detail = start(EmployeeDetailActivity.class, nextStarted(list));
        waitFor("the questions in Spanish",
                () -> shows(detail.getWindow().getDecorView(), "Termina el trabajo a tiempo"));
    }
}
