/*
 * Reads the employee and question extras from the launching intent, packs them into a
 * ManagerAnswersActivityFragment through newInstance, and places that fragment in the contentFrame
 * container of activity_manager_answers. A missing int extra becomes -1 and a missing score
 * becomes 0. These values pass on unchanged into the fragment's arguments and are not checked
 * here.
 */
package com.solvovia.kpi.manageranswers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solvovia.kpi.R;

public class ManagerAnswersActivity extends AppCompatActivity {
    public static final String EXTRA_EMPLOYEE_ID = "EXTRA_EMPLOYEE_ID";
    public static final String EXTRA_EMPLOYEE_NAME = "EXTRA_EMPLOYEE_NAME";
    public static final String EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID";
    public static final String EXTRA_QUESTION_TYPE = "EXTRA_QUESTION_TYPE";
    public static final String EXTRA_QUESTION_MESSAGE = "EXTRA_QUESTION_MESSAGE";
    public static final String EXTRA_QUESTION_TOTAL_SCORE = "EXTRA_QUESTION_TOTAL_SCORE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_answers);
        // -1 is only the fallback for an absent extra, and it is forwarded as is; the fragment and
        // presenter receive it like any real id.
        int employeeId = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, -1);
        String employeeName = getIntent().getStringExtra(EXTRA_EMPLOYEE_NAME);
        String question = getIntent().getStringExtra(EXTRA_QUESTION_MESSAGE);
        int questionId = getIntent().getIntExtra(EXTRA_QUESTION_ID, -1);
        int questionType = getIntent().getIntExtra(EXTRA_QUESTION_TYPE, -1);
        double total_score = getIntent().getDoubleExtra(EXTRA_QUESTION_TOTAL_SCORE, 0);

        ManagerAnswersActivityFragment fragment = ManagerAnswersActivityFragment.newInstance(employeeId, employeeName,
                question, questionId, questionType, total_score);
        // onCreate runs again after a configuration change, so a new fragment built from the same
        // intent extras replaces the one the FragmentManager restored.
        initFragment(fragment);
    }

    private void initFragment(Fragment detailFragment) {
        // Put the fragment into the contentFrame container
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in contentFrame before adding this one, so the
        // container never holds two answer fragments.
        transaction.replace(R.id.contentFrame, detailFragment);
        transaction.commit();
    }
}
