/*
 * Tests the employee list, reached by signing in through the login form against the stub server.
 * It covers the rows and scores that a plain user and a manager see, pull to refresh, an empty
 * list, an answer that arrives after the screen is gone, dialogs closing when the screen is
 * recreated, an expired sign-in, sign-out, switching mode and scoring by one question. Scores are
 * set up first by submitting answers through the API as the seeded users.
 */
package com.solvovia.kpi.employees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.solvovia.kpi.KpiTestBase;
import com.solvovia.kpi.R;
import com.solvovia.kpi.employeedetail.EmployeeDetailActivity;
import com.solvovia.kpi.login.LoginActivity;
import com.solvovia.kpi.manageremployeedetail.ManagerEmployeeDetailActivity;
import com.solvovia.kpi.util.EspressoIdlingResource;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class EmployeesActivityTest extends KpiTestBase {

    private static RecyclerView list(EmployeesActivity activity) {
        return activity.findViewById(R.id.projects_list);
    }

    private static void waitForRows(EmployeesActivity activity, int count) {
        // The count includes every adapter position, so a list whose rows are only employees gives
        // the number of employees.
        waitFor(count + " rows", () -> list(activity).getAdapter().getItemCount() == count);
    }

    /** Pulls the list down. */
    private static void refresh(EmployeesActivity activity) {
        SwipeRefreshLayout layout = activity.findViewById(R.id.refresh_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /**
     * Alice evaluates two colleagues. As a plain user she gets no menu button and no score on her
     * rows, and no service is queued on start.
     */
    @Test
    public void plainUserSeesTheColleaguesThatTheyEvaluate() {
        EmployeesActivity activity = signIn("alice");
        waitForRows(activity, 2);
        assertEquals("Bob Cruz", text(row(list(activity), 0), R.id.employee_detail_title));
        assertEquals("Tester", text(row(list(activity), 1), R.id.employee_detail_description));
        assertEquals(View.GONE, activity.findViewById(R.id.menuBtn).getVisibility());
        assertEquals(View.GONE, row(list(activity), 0).findViewById(R.id.employee_detail_score).getVisibility());
        // Play services are absent under Robolectric: the push registration is not started
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /**
     * Alice rates Bob 2 and Bob rates alice 5, both on performance question 1, before maria signs
     * in and sees all three employees.
     */
    @Test
    public void managerSeesEveryEmployeeScoredAndPullToRefreshReloads() throws Exception {
        rate("alice", 2, 3, 1, 1, 2, "");
        rate("bob", 3, 2, 1, 1, 5, "");
        EmployeesActivity activity = signIn("maria");
        waitForRows(activity, 3);
        // Row 0 is alice. Her static star must be laid out at the same width as the fifth star
        // button.
        View alice = row(list(activity), 0);
        assertEquals(alice.findViewById(R.id.starStatic).getLayoutParams().width,
                alice.findViewById(R.id.starBtn05).getLayoutParams().width);
        View bob = row(list(activity), 1);
        assertEquals("Bob Cruz", text(bob, R.id.employee_detail_title));
        // Bob's one rating is alice's 2, so his score reads 2.0 and the warning shows.
        assertEquals("2.0", text(bob, R.id.employee_detail_score));
        assertEquals(View.VISIBLE, bob.findViewById(R.id.warning).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.menuBtn).getVisibility());
        // The subheader names the mode that maria is signed in with.
        assertEquals("( Manager )", text(activity.findViewById(android.R.id.content), R.id.tv_subheader));

        // Carol's 5 joins alice's 2, so after the refresh Bob's score is (2 + 5) / 2 = 3.5 and the
        // warning is hidden.
        rate("carol", 4, 3, 1, 1, 5, "");
        refresh(activity);
        waitFor("the new score", () -> "3.5".equals(text(row(list(activity), 1), R.id.employee_detail_score)));
        assertEquals(View.INVISIBLE, row(list(activity), 1).findViewById(R.id.warning).getVisibility());
    }

    /**
     * Carol evaluates nobody, so her list loads empty and the "No data" message appears.
     */
    @Test
    public void userWhoEvaluatesNobodySeesNoData() throws Exception {
        EmployeesActivity activity = signIn("carol");
        waitForMessage(activity, "No data");

        // The same answer arriving after the user has left the list
        CountDownLatch left = new CountDownLatch(1);
        // Stops the stub and puts in its place a server that holds the employee call's empty
        // answer until the latch opens.
        serveInstead("employee", "[]", left);
        // A second list screen starts its load, which waits on the held answer.
        ActivityController<EmployeesActivity> controller =
                Robolectric.buildActivity(EmployeesActivity.class, activity.getIntent()).setup();
        // Reads the idling counter by reflection; loading is its value while the held request is
        // in flight.
        AtomicInteger busy = ReflectionHelpers.getStaticField(EspressoIdlingResource.class, "COUNTER");
        int loading = busy.get();
        // The screen is fully torn down before the latch lets the answer out.
        controller.pause().stop().destroy();
        left.countDown();
        // The counter must drop by one once the answer reaches a screen that no longer exists.
        waitFor("the answer", () -> busy.get() == loading - 1);
    }

    /**
     * Opens each of the logout, menu and filter dialogs in turn and recreates the activity each
     * time. After the list reloads, the dialog must be gone.
     */
    @Test
    public void rotatingClosesOpenDialogsAndAvatarsStillLoad() {
        ActivityController<EmployeesActivity> controller =
                Robolectric.buildActivity(EmployeesActivity.class, nextStarted(submitLogin("maria"))).setup();
        controller.get().findViewById(R.id.btnLogout).performClick();
        dialog(controller.get(), "popup_logout_filter");
        controller.recreate();
        waitForRows(controller.get(), 3);
        // The avatar view's tag holds its Glide request; the wait ends once that request has
        // completed or failed, so loading still runs to an end on the recreated screen.
        waitFor("the avatar's load to end", () -> {
            Request load = (Request) row(list(controller.get()), 0).findViewById(R.id.avatar).getTag();
            return load.isComplete() || load.isFailed();
        });
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("popup_logout_filter"));

        controller.get().findViewById(R.id.menuBtn).performClick();
        dialog(controller.get(), "popup_menu_filter");
        controller.recreate();
        waitForRows(controller.get(), 3);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("popup_menu_filter"));

        controller.get().findViewById(R.id.menuBtn).performClick();
        dialog(controller.get(), "popup_menu_filter").findViewById(R.id.filterBtn).performClick();
        dialog(controller.get(), "popup_filter");
        controller.recreate();
        waitForRows(controller.get(), 3);
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("popup_filter"));
    }

    /**
     * After the list has loaded, the stored sign-in time is moved back far enough that the next
     * refresh must send alice to login.
     */
    @Test
    public void expiredSignInReturnsToLogin() {
        EmployeesActivity activity = signIn("alice");
        waitForRows(activity, 2);
        // 3601 seconds is one hour and one second before now.
        activity.getSharedPreferences("SharedPrefsRepository", Context.MODE_PRIVATE).edit()
                .putLong("saved_time", System.currentTimeMillis() / 1000 - 3601).commit();
        refresh(activity);
        waitForMessage(activity, "Time out. Please login again");
        // The list starts the login screen and finishes itself.
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Exit dismisses the dialog and keeps the user signed in. Confirm starts login, and from the
     * shared preferences it removes user_name but leaves LAST_USER_NAME.
     */
    @Test
    public void signOutAsksThenForgetsTheUserButNotTheLastName() {
        EmployeesActivity activity = signIn("alice");
        activity.findViewById(R.id.btnLogout).performClick();
        dialog(activity, "popup_logout_filter").findViewById(R.id.exitButton).performClick();
        waitFor("the dialog to close",
                () -> activity.getSupportFragmentManager().findFragmentByTag("popup_logout_filter") == null);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnLogout).performClick();
        dialog(activity, "popup_logout_filter").findViewById(R.id.confirmButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SharedPreferences prefs =
                activity.getSharedPreferences("SharedPrefsRepository", Context.MODE_PRIVATE);
        assertFalse(prefs.contains("user_name"));
        assertEquals("alice", prefs.getString("LAST_USER_NAME", ""));
    }

    /**
     * Maria starts in manager mode, where a row opens the manager detail screen. After Change
     * mode, the subheader reads Employee and a row opens the colleague rating screen instead.
     */
    @Test
    public void changeModeFlipsTheModeAndWhereARowLeads() {
        EmployeesActivity activity = signIn("maria");
        waitForRows(activity, 3);
        row(list(activity), 0).performClick();
        assertEquals(ManagerEmployeeDetailActivity.class.getName(),
                nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.menuBtn).performClick();
        View menu = dialog(activity, "popup_menu_filter");
        // The button names the mode to switch to, so it reads Employee while in manager mode.
        assertEquals("Employee", text(menu, R.id.changeModelBtn));
        menu.findViewById(R.id.changeModelBtn).performClick();
        assertEquals("( Employee )", text(activity.findViewById(android.R.id.content), R.id.tv_subheader));
        row(list(activity), 0).performClick();
        assertEquals(EmployeeDetailActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        activity.findViewById(R.id.menuBtn).performClick();
        // Back in employee mode, the same button must now offer Manager.
        waitFor("the menu", () -> activity.getSupportFragmentManager().findFragmentByTag("popup_menu_filter") != null
                && "Manager".equals(text(dialog(activity, "popup_menu_filter"), R.id.changeModelBtn)));
        dialog(activity, "popup_menu_filter").findViewById(R.id.cancelBtn).performClick();
        waitFor("the menu to close",
                () -> activity.getSupportFragmentManager().findFragmentByTag("popup_menu_filter") == null);
    }

    /**
     * Alice rates Bob 2 on performance question 1 and 4 on question 2, so his overall score is (2
     * + 4) / 2 = 3.0.
     */
    @Test
    public void filterScoresTheListForOneQuestionAndResetClearsIt() throws Exception {
        rate("alice", 2, 3, 1, 1, 2, "");
        rate("alice", 2, 3, 1, 2, 4, "");
        EmployeesActivity activity = signIn("maria");
        waitForRows(activity, 3);
        assertEquals("3.0", text(row(list(activity), 1), R.id.employee_detail_score));

        activity.findViewById(R.id.menuBtn).performClick();
        dialog(activity, "popup_menu_filter").findViewById(R.id.filterBtn).performClick();
        View filter = dialog(activity, "popup_filter");
        RecyclerView questions = filter.findViewById(R.id.popup_questions_list);
        // The filter lists the two performance questions; the attitude button swaps in the
        // attitude questions and the performance button brings them back.
        waitFor("the performance questions", () -> questions.getAdapter().getItemCount() == 2);
        assertEquals("Delivers work of good quality", text(row(questions, 1), R.id.title));
        filter.findViewById(R.id.attitudeBtn).performClick();
        assertEquals("Works well with the team", text(row(questions, 0), R.id.title));
        filter.findViewById(R.id.performanceBtn).performClick();
        // Picking row 1 and Done scores Bob by that question alone: his 4 gives 4.0.
        row(questions, 1).performClick();
        filter.findViewById(R.id.doneBtn).performClick();
        waitFor("the filtered score", () -> "4.0".equals(text(row(list(activity), 1), R.id.employee_detail_score)));

        activity.findViewById(R.id.menuBtn).performClick();
        dialog(activity, "popup_menu_filter").findViewById(R.id.filterBtn).performClick();
        // Reset drops the question filter, and the score returns to the average over both answers,
        // 3.0.
        dialog(activity, "popup_filter").findViewById(R.id.resetBtn).performClick();
        waitFor("the whole score", () -> "3.0".equals(text(row(list(activity), 1), R.id.employee_detail_score)));

        activity.findViewById(R.id.menuBtn).performClick();
        dialog(activity, "popup_menu_filter").findViewById(R.id.filterBtn).performClick();
        // Back closes the filter dialog.
        dialog(activity, "popup_filter").findViewById(R.id.backBtn).performClick();
        waitFor("the filter to close",
                () -> activity.getSupportFragmentManager().findFragmentByTag("popup_filter") == null);
    }
}
