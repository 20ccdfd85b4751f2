/*
 * Shows one employee's details by reading the employee fields passed as Intent extras and handing
 * them to a newly built EmployeeDetailActivityFragment placed in the content frame. A launching
 * screen must put its values under the EXTRA_ keys declared here; absent extras fall back to -1
 * for the id, null for the strings and false for both flags.
 */
package com.solvovia.kpi.employeedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.solvovia.kpi.R;

public class EmployeeDetailActivity extends AppCompatActivity {

    public final static String EXTRA_EMPLOYEE_ID = "EMPLOYEE_ID";
    public final static String EXTRA_EMPLOYEE_NAME = "EMPLOYEE_NAME";
    public final static String EXTRA_EMPLOYEE_JOB = "EMPLOYEE_JOB";
    public final static String EXTRA_EMPLOYEE_AVATAR = "EMPLOYEE_AVATAR";
    public final static String EXTRA_EMPLOYEE_PERF = "EMPLOYEE_PERF";
    public final static String EXTRA_EMPLOYEE_ATTI = "EMPLOYEE_ATTI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_detail);

        int emp_id = getIntent().getIntExtra(EXTRA_EMPLOYEE_ID, -1);
        String emp_name = getIntent().getStringExtra(EXTRA_EMPLOYEE_NAME);
        String emp_job = getIntent().getStringExtra(EXTRA_EMPLOYEE_JOB);
        String emp_avatar = getIntent().getStringExtra(EXTRA_EMPLOYEE_AVATAR);
        boolean emp_perf = getIntent().getBooleanExtra(EXTRA_EMPLOYEE_PERF, false);
        boolean emp_atti = getIntent().getBooleanExtra(EXTRA_EMPLOYEE_ATTI, false);

        Fragment fragment = EmployeeDetailActivityFragment.newInstance(emp_id, emp_name, emp_job, emp_avatar,
                emp_perf, emp_atti);
        initFragment(fragment);
    }

    private void initFragment(Fragment detailFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses replace rather than add, so re-running onCreate after a configuration change swaps
        // the restored fragment for the fresh one instead of stacking a second fragment over it.
        transaction.replace(R.id.contentFrame, detailFragment);
        transaction.commit();
    }
}
