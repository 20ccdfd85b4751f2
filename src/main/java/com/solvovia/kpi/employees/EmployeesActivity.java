package com.solvovia.kpi.employees;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvovia.kpi.R;

/**
 * Hosts the employee list of the signed-in user.
 */
public class EmployeesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees);
        // The fragment is retained, so after a configuration change the kept one is shown again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentFrame, new EmployeesActivityFragment())
                    .commit();
        }
    }
}
