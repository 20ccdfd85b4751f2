/*
 * Reads the employee id, name, job and avatar from the launching intent, builds the detail
 * fragment from them and shows it in the content frame.
 */
package com.solvovia.kpi.manageremployeedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solvovia.kpi.R;

public class ManagerEmployeeDetailActivity extends AppCompatActivity {
    public static final String EXTRA_EMPLOYEE_ID = "EMPLOYEE_ID";
    public static final String EXTRA_EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public static final String EXTRA_EMPLOYEE_JOB = "EMPLOYEE_JOB";
    public static final String EXTRA_EMPLOYEE_AVATAR = "EMPLOYEE_AVATAR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_employee_detail);

        // When the intent carries no id, this falls back to -1, which is passed on unchecked
        // through the fragment to the presenter and the repository load.
        int employeeId = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, -1);
        String employeeName = getIntent().getStringExtra(EXTRA_EMPLOYEE_NAME);
        String employeeJob = getIntent().getStringExtra(EXTRA_EMPLOYEE_JOB);
        String avatar = getIntent().getStringExtra(EXTRA_EMPLOYEE_AVATAR);
        ManagerEmployeeDetailFragment questionsFragment =
                ManagerEmployeeDetailFragment.newInstance(employeeId, employeeName, employeeJob, avatar);
        initFragment(questionsFragment);
    }

    private void initFragment(Fragment detailFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in contentFrame, so a recreated activity swaps the
        // restored fragment for this new one; nothing changes until commit runs.
        transaction.replace(R.id.contentFrame, detailFragment);
        transaction.commit();
    }
}
