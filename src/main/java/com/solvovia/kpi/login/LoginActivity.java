package com.solvovia.kpi.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solvovia.kpi.R;

/**
 * The launcher: holds the login form, which reloads itself in the same container.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_fragment, new LoginActivityFragment())
                .commit();
    }
}
