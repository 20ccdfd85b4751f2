package com.solvovia.kpi.manageremployeedetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvovia.kpi.KpiTestBase;
import com.solvovia.kpi.R;
import com.solvovia.kpi.employees.EmployeesActivity;
import com.solvovia.kpi.manageranswers.ManagerAnswersActivity;

import org.junit.Before;
import org.junit.Test;

public class ManagerResultsTest extends KpiTestBase {

    @Before
    public void rateBob() throws Exception {
        rate("alice", 2, 3, 1, 1, 2, "Late twice");
        rate("maria", 1, 3, 1, 1, 3, "Improving");
        rate("alice", 2, 3, 2, 1, -1, "");
        rate("alice", 2, 3, 2, 2, 5, "");
    }

    /** Signs in as maria and opens bob's results from her list, once both sections have loaded. */
    private static ManagerEmployeeDetailActivity openBob() {
        EmployeesActivity list = signIn("maria");
        row(list.findViewById(R.id.projects_list), 1).performClick();
        ManagerEmployeeDetailActivity activity = start(ManagerEmployeeDetailActivity.class, nextStarted(list));
        waitFor("both sections", () -> results(activity).getAdapter().getItemCount() == 8);
        return activity;
    }

    private static RecyclerView results(ManagerEmployeeDetailActivity activity) {
        return activity.findViewById(R.id.questions_list);
    }

    @Test
    public void resultsShowEachQuestionsScoreAndEachSectionsTotal() {
        ManagerEmployeeDetailActivity activity = openBob();
        assertEquals("Bob Cruz", text(activity.findViewById(android.R.id.content), R.id.employee_name));
        assertEquals("PERFORMANCE", text(row(results(activity), 0), R.id.title));
        View onTime = row(results(activity), 1);
        assertEquals("Finishes work on time", text(onTime, R.id.title));
        assertEquals("2.5", text(onTime, R.id.score));
        assertEquals(View.VISIBLE, onTime.findViewById(R.id.warning).getVisibility());
        assertEquals(View.GONE, row(results(activity), 2).findViewById(R.id.warning).getVisibility());
        assertEquals("2.5", text(row(results(activity), 3), R.id.title));
        assertEquals("ATTITUDE", text(row(results(activity), 4), R.id.title));
        assertEquals("0.0", text(row(results(activity), 5), R.id.score));
        View fullScore = row(results(activity), 6);
        assertEquals(fullScore.findViewById(R.id.starStatic).getLayoutParams().width,
                fullScore.findViewById(R.id.starBtn05).getLayoutParams().width);
        assertEquals("5.0", text(row(results(activity), 7), R.id.title));
    }

    @Test
    public void aQuestionShowsEachColleaguesAnswerAndTheTotal() {
        ManagerEmployeeDetailActivity activity = openBob();
        row(results(activity), 1).performClick();
        Intent intent = nextStarted(activity);
        ManagerAnswersActivity answers = start(ManagerAnswersActivity.class, intent);
        RecyclerView list = answers.findViewById(R.id.questions_list);
        waitFor("the answers", () -> list.getAdapter().getItemCount() == 2);
        View content = answers.findViewById(android.R.id.content);
        assertEquals("Finishes work on time", text(content, R.id.questions_header));
        assertEquals("2.5", text(content, R.id.total_sum));
        assertEquals("Alice Tan", text(row(list, 0), R.id.titleQuestion));
        assertEquals("Late twice", text(row(list, 0), R.id.commentBox));
        assertEquals("Maria Santos", text(row(list, 1), R.id.titleQuestion));
        assertEquals("Improving", text(row(list, 1), R.id.commentBox));
    }

    @Test
    public void answersThatCannotBeLoadedLeaveTheListEmpty() {
        ManagerEmployeeDetailActivity activity = openBob();
        row(results(activity), 1).performClick();
        Intent intent = nextStarted(activity);
        stub.stop();
        ManagerAnswersActivity answers = start(ManagerAnswersActivity.class, intent);
        View content = answers.findViewById(android.R.id.content);
        waitFor("the failed load", () -> "Bob Cruz".equals(text(content, R.id.employee_name)));
        assertEquals(0, ((RecyclerView) answers.findViewById(R.id.questions_list)).getAdapter().getItemCount());
    }
}
