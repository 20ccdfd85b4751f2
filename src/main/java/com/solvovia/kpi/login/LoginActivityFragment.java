/*
 * Shows the login form, passes email and password to a LoginPresenter and reacts to its callbacks
 * by toggling progress, showing snackbars or moving on to the employee list. Three language
 * buttons switch the app language through KPIApplication, save the typed email in
 * SharedPreferences and replace the fragment with a fresh instance, handing the typed password
 * over in its arguments rather than storing it. updateUI then restores both fields and marks the
 * active language button. The presenter is created after the views exist and immediately checks
 * for a stored user, which can skip the form entirely.
 */
package com.solvovia.kpi.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvovia.kpi.Injection;
import com.solvovia.kpi.KPIApplication;
import com.solvovia.kpi.R;
import com.solvovia.kpi.employees.EmployeesActivity;
import com.solvovia.kpi.util.Keyboard;

public class LoginActivityFragment extends Fragment implements LoginContract.View,View.OnClickListener {

    private EditText emailText,passText;
    private Button loginBtn;
    private Button enBtn, idBtn, esBtn;
    private ProgressBar progressBar;
    private LoginContract.UserActionsListener mActionsListener;
    /**
     * Also used as the SharedPreferences file name for the saved email.
     */
    private static String TAG = "LoginActivityFragment";
    /**
     * Null until onCreateView assigns it, so updateUI and onClick rely on the view having been
     * created.
     */
    SharedPreferences sharedPref;
    /**
     * Mirrors the progress state so that the keyboard's done action, which bypasses the disabled
     * button, cannot start a second login while one is running.
     */
    private boolean loginBtnFree = true;

    public LoginActivityFragment() {
        sharedPref = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setRetainInstance(true);
        mActionsListener = new LoginPresenter(Injection.provideUsersRepository(getContext()),
                Injection.provideDatabaseRepository(getContext()),
                Injection.providePrefsRepository(getContext()),
                this);
        // Runs after onCreateView, so the progress bar and button exist when the presenter toggles
        // them; a stored user opens the next screen right away.
        mActionsListener.checkUserLoggedIn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_login, container, false);
        sharedPref = getActivity().getApplicationContext().getSharedPreferences(TAG, 0);
        loginBtn = (Button) root.findViewById(R.id.loginBtn);
        emailText = (EditText) root.findViewById(R.id.emailText);
        enBtn = (Button) root.findViewById(R.id.englishBtn);
        enBtn.setOnClickListener(this);
        idBtn = (Button) root.findViewById(R.id.indoBtn);
        idBtn.setOnClickListener(this);
        esBtn = (Button) root.findViewById(R.id.espanolBtn);
        esBtn.setOnClickListener(this);
        passText = (EditText) root.findViewById(R.id.passwordText);
        passText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginButtonClicked();
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the login attempt.
                return false;
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButtonClicked();
            }
        });
        progressBar = (ProgressBar) root.findViewById(R.id.loginProgressBar);
        updateUI();
        return root;
    }

    private void updateUI(){
        KPIApplication application = ((KPIApplication )getActivity().getApplication());
        String language = application.getCurrLanguage();
        // Only "en", "es" and "in" are recognised; any other language leaves the buttons' pressed
        // states as they are.
        if (language.equalsIgnoreCase("en")) {
            enBtn.setPressed(true);
            esBtn.setPressed(false);
            idBtn.setPressed(false);
        } else if (language.equalsIgnoreCase("es")) {
            enBtn.setPressed(false);
            esBtn.setPressed(true);
            idBtn.setPressed(false);
        } else if (language.equalsIgnoreCase("in")) {
            enBtn.setPressed(false);
            esBtn.setPressed(false);
            idBtn.setPressed(true);
        }
        emailText.setText(sharedPref.getString("email", ""));
        // Any password left in preferences is removed, so only the email persists there.
        if (sharedPref.contains("password")) {
            sharedPref.edit().remove("password").apply();
        }
        Bundle args = getArguments();
        // The password comes only from the arguments written by reloadFragment; a fragment created
        // without arguments starts with an empty field.
        passText.setText(args != null ? args.getString("password", "") : "");
    }

    @Override
    public void setProgressIndicator(boolean active) {
        if (active) {
            progressBar.setVisibility(View.VISIBLE);
            loginBtn.setEnabled(false);
            loginBtnFree=false;
        } else {
            progressBar.setVisibility(View.GONE);
            loginBtn.setEnabled(true);
            loginBtnFree=true;
        }
    }

    @Override
    public void showError(LoginContract.MESSAGE message) {
        // Dropped once the view is gone, as when the user left while signing in.
        if (getView() == null) {
            return;
        }
        String errorMessage = "";
        switch (message) {
            case FAIL:
                errorMessage = getString(R.string.login_fail_message);
                break;
            case EMPTY:
                errorMessage = getString(R.string.login_empty_message);
                break;
        }

        Snackbar.make(getView(), errorMessage, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void loginSuccess() {
        Snackbar.make(getView(), getString(R.string.login_success_message), Snackbar.LENGTH_LONG).show();
        openNextScreen();
    }


    @Override
    public void logoutSuccess() {

    }


    @Override
    public void openNextScreen() {
        Intent intent = new Intent(getContext(), EmployeesActivity.class);
        startActivity(intent);
        // Finishing the host activity removes the login screen from the back stack, so going back
        // does not return to it.
        getActivity().finish();
    }

    private void loginButtonClicked() {

        // Login is sent only when both fields exist and no request is in progress; the keyboard is
        // hidden either way.
        if (emailText!=null&&passText!=null&&loginBtnFree) {
            mActionsListener.login(emailText.getText().toString(), passText.getText().toString());
        }
        Keyboard.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        KPIApplication application = ((KPIApplication )getActivity().getApplication());
        switch (v.getId()){
            case R.id.englishBtn:
                application.updateLanguage("en");
                break;
            case R.id.indoBtn:
                application.updateLanguage("in");
                break;
            case R.id.espanolBtn:
                application.updateLanguage("es");
                break;
        }
        // The email is saved with commit, which writes synchronously, before the replacement
        // fragment reads it back in updateUI.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("email", emailText.getText().toString());
        editor.remove("password");
        editor.commit();
        reloadFragment();
    }

    private void reloadFragment(){
        // A new instance is built by reflection; the typed password travels in its arguments so it
        // survives the reload without being written to preferences.
        Fragment frg = null;
        Class fragmentClass = LoginActivityFragment.class;
        try {
            frg = (Fragment) fragmentClass.newInstance();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (frg != null) {
            Bundle args = new Bundle();
            args.putString("password", passText.getText().toString());
            frg.setArguments(args);
        }
        getFragmentManager().beginTransaction().replace(R.id.login_fragment,frg).commit();
    }

}
