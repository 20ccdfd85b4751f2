/*
 * Tests the colleague rating screen through the whole app against the stub server. Each test signs
 * in as alice through the login form, opens a colleague from her list and drives the questions
 * list, where a page of two questions fills four rows: rows 1 and 2 hold the questions and the
 * last row holds the footer with the next, save and submit controls. What was sent is read back
 * from the server as maria through the API.
 */
package com.solvovia.kpi.employeedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvovia.kpi.KpiTestBase;
import com.solvovia.kpi.R;
import com.solvovia.kpi.employees.EmployeesActivity;

import kpistub.KpiStubServer;

import org.junit.Test;

public class EmployeeDetailActivityTest extends KpiTestBase {

    /** Signs in as alice and opens the colleague at the row of her list. */
    private Intent openColleague(int position) {
        EmployeesActivity list = signIn("alice");
        row(list.findViewById(R.id.projects_list), position).performClick();
        return nextStarted(list);
    }

    private static RecyclerView questions(EmployeeDetailActivity detail) {
        return detail.findViewById(R.id.questions_list);
    }

    private static String header(EmployeeDetailActivity detail) {
        return text(detail.findViewById(android.R.id.content), R.id.questions_header);
    }

    /**
     * The footer is the adapter's last position, so its index follows the row count; row scrolls
     * it into view before its buttons can be found.
     */
    private static View footer(EmployeeDetailActivity detail) {
        return row(questions(detail), questions(detail).getAdapter().getItemCount() - 1);
    }

    /**
     * Returns the resource id that the star's drawable was made from, which tells the selected
     * star image from the unselected one.
     */
    private static int star(View question, int id) {
        return shadowOf(((ImageView) question.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void comment(View question, String text) {
        ((EditText) question.findViewById(R.id.commentBox)).setText(text);
    }

    /**
     * Rates performance question 1 with four stars, comments question 2, and steps to attitude and
     * back to check that the header follows the page. It then marks attitude question 1 as not
     * available and saves. A fresh screen for the same colleague must show all three answers.
     */
    @Test
    public void answersSavedOnTheDeviceComeBack() {
        Intent intent = openColleague(0);
        EmployeeDetailActivity detail = start(EmployeeDetailActivity.class, intent);
        waitFor("the performance questions", () -> questions(detail).getAdapter().getItemCount() == 4);
        assertEquals("Performance", header(detail));
        assertEquals("Bob Cruz", text(detail.findViewById(android.R.id.content), R.id.employee_name));
        row(questions(detail), 1).findViewById(R.id.starBtn04).performClick();
        comment(row(questions(detail), 2), "Careful work");
        footer(detail).findViewById(R.id.nextBtn).performClick();
        assertEquals("Attitude", header(detail));
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals("Performance", header(detail));
        // Forward again lands on the attitude page, where row 1 is its first question.
        footer(detail).findViewById(R.id.nextBtn).performClick();
        row(questions(detail), 1).findViewById(R.id.notAvailableBtn).performClick();
        footer(detail).findViewById(R.id.saveBtn).performClick();
        waitFor("the screen to close", detail::isFinishing);

        // Started from the same intent, so it targets Bob again; the wait covers both the
        // questions arriving and the saved rating being applied.
        EmployeeDetailActivity again = start(EmployeeDetailActivity.class, intent);
        waitFor("the saved rating", () -> questions(again).getAdapter().getItemCount() == 4
                && star(row(questions(again), 1), R.id.starBtn04) == R.mipmap.ic_star_selected);
        // Four stars select stars one to four only, so the fifth stays unselected.
        assertEquals(R.mipmap.ic_star_nonselect, star(row(questions(again), 1), R.id.starBtn05));
        assertEquals("Careful work", text(row(questions(again), 2), R.id.commentBox));
        footer(again).findViewById(R.id.nextBtn).performClick();
        waitFor("the attitude questions", () -> "Attitude".equals(header(again)));
        // Not available shows as the button's background colour rather than as a star.
        ColorDrawable notAvailable =
                (ColorDrawable) row(questions(again), 1).findViewById(R.id.notAvailableBtn).getBackground();
        assertEquals(again.getResources().getColor(R.color.button_message_press), notAvailable.getColor());
    }

    /**
     * Answers performance question 1 with five stars and a comment and attitude question 2 with a
     * comment only, and leaves the other two questions untouched. Only the two answered questions
     * reach the server.
     */
    @Test
    public void submitSendsTheAnsweredQuestionsOnlyAndCloses() throws Exception {
        EmployeeDetailActivity detail = start(EmployeeDetailActivity.class, openColleague(0));
        waitFor("the performance questions", () -> questions(detail).getAdapter().getItemCount() == 4);
        row(questions(detail), 1).findViewById(R.id.starBtn05).performClick();
        comment(row(questions(detail), 1), "On time");
        footer(detail).findViewById(R.id.nextBtn).performClick();
        comment(row(questions(detail), 2), "Clear");
        footer(detail).findViewById(R.id.submitBtn).performClick();
        waitFor("the screen to close", detail::isFinishing);

        // Read back as maria for empId 3 (Bob): alice, id 2, gave performance question 1 a score
        // of 5 with her comment.
        assertEquals("{\"results\":[{\"colleague_id\":2,\"colleague_name\":\"Alice Tan\",\"score\":5,"
                + "\"comment\":\"On time\"}]}", call("maria", "EmployeeResultDetail?empId=3&question_id=1"
                + "&question_type=1&language=en", null));
        // Attitude question 2 had a comment but no stars and comes back with score -2.
        assertEquals("{\"results\":[{\"colleague_id\":2,\"colleague_name\":\"Alice Tan\",\"score\":-2,"
                + "\"comment\":\"Clear\"}]}", call("maria", "EmployeeResultDetail?empId=3&question_id=2"
                + "&question_type=2&language=en", null));
        // Performance question 2 was left unanswered, so the server holds no result for it.
        assertEquals("{\"results\":[]}", call("maria", "EmployeeResultDetail?empId=3&question_id=2"
                + "&question_type=1&language=en", null));
    }

    @Test
    public void failedSubmitShowsItsError() throws Exception {
        EmployeeDetailActivity detail = start(EmployeeDetailActivity.class, openColleague(0));
        waitFor("the performance questions", () -> questions(detail).getAdapter().getItemCount() == 4);
        row(questions(detail), 1).findViewById(R.id.starBtn03).performClick();
        footer(detail).findViewById(R.id.nextBtn).performClick();
        // a new server knows no session: the submit is refused
        stub.stop();
        // Same port, so the app still reaches it, but the new server has none of the sessions made
        // before.
        stub = new KpiStubServer(Integer.getInteger("kpi.stub.port", 18080));
        footer(detail).findViewById(R.id.submitBtn).performClick();
        // The screen stays open and shows the failure text that the submit reports.
        waitForMessage(detail, "Submit answer return false");
        assertTrue(!detail.isFinishing());
        // the performance page still holds its own questions only
        detail.findViewById(R.id.btnBack).performClick();
        assertEquals("Performance", header(detail));
        // Four rows, as at the first load: leaving and returning did not add the attitude
        // questions to this page.
        assertEquals(4, questions(detail).getAdapter().getItemCount());
    }

    /**
     * With no performance questions, the screen opens on attitude. The footer hides the next area
     * and shows submit, and back on this first page closes the screen.
     */
    @Test
    public void aColleagueWithAttitudeOnlyGetsTheAttitudeQuestionsAndSubmit() {
        EmployeeDetailActivity detail = start(EmployeeDetailActivity.class, openColleague(1));
        waitFor("the attitude questions", () -> "Attitude".equals(header(detail)));
        assertEquals("Works well with the team", text(row(questions(detail), 1), R.id.titleQuestion));
        assertEquals(View.GONE, footer(detail).findViewById(R.id.nextArea).getVisibility());
        assertEquals(View.VISIBLE, footer(detail).findViewById(R.id.submitArea).getVisibility());
        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
    }
}
