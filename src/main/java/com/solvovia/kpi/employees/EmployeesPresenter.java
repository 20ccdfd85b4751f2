/*
 * Drives the employee list screen: each action from the view either opens a popup directly or
 * first asks the prefs, employees or questions repository through a callback and then updates the
 * view. Every load and detail request starts by reading the stored user; a missing user clears
 * stored info and ends the view via logoutAndFinishView. The chosen filter id and type and the
 * manager/employee mode flag are kept as presenter state, reused by later loads and by the detail
 * request. Progress is turned on before each repository request and off in its callback.
 */
package com.solvovia.kpi.employees;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvovia.kpi.R;
import com.solvovia.kpi.data.database.DatabaseRepository;
import com.solvovia.kpi.data.employees.Employee;
import com.solvovia.kpi.data.employees.EmployeesRepository;
import com.solvovia.kpi.data.prefs.PrefsRepository;
import com.solvovia.kpi.data.questions.Question;
import com.solvovia.kpi.data.questions.QuestionsRepository;
import com.solvovia.kpi.data.users.User;
import com.solvovia.kpi.util.EspressoIdlingResource;
import com.google.common.base.Preconditions;

import java.util.List;

public class EmployeesPresenter implements  EmployeesContract.UserActionsListener {

    private final EmployeesRepository mEmployeesRepository;
    private final QuestionsRepository mQuestionsRepository;
    private final DatabaseRepository mDatabaseRepository;
    private final PrefsRepository mPrefsRepository;
    private final EmployeesContract.View mEmployeesView;
    /**
     * Filter id and type, both 0 until selectFilter sets them from a question; a null selection
     * resets them to 0.
     */
    private int mFilterId=0;
    private int mFilterType=0;
    /**
     * Label texts read from resources in the constructor; the SWITCH_ pair is the plain mode name
     * offered on the toggle, the other pair the same names wrapped as "( name )" for the
     * current-mode caption.
     */
    private String SWITCH_TO_EMPLOYEE_MODE = "";
    private String SWITCH_TO_MANAGER_MODE = "";
    private String MANAGER_MODE = "";
    private String EMPLOYEE_MODE = "";
    /**
     * Starts in manager mode; only clickChangeMode flips it, and it affects the labels and the
     * isManager flag passed to the detail screen, not which employees are loaded.
     */
    private boolean isManagerMode = true;


    public EmployeesPresenter(Context context,@NonNull PrefsRepository prefsRepository,
                              @NonNull DatabaseRepository databaseRepository,
                              @NonNull EmployeesRepository employeesRepository,
                              @NonNull QuestionsRepository questionsRepository,
                              @NonNull EmployeesContract.View employeesView) {

        // For example, if manager_mode resolves to "Manager", MANAGER_MODE becomes "( Manager )"
        // while SWITCH_TO_MANAGER_MODE stays "Manager".
        MANAGER_MODE = "( "+context.getString(R.string.manager_mode) +" )";
        EMPLOYEE_MODE = "( "+context.getString(R.string.employee_mode)+" )";
        SWITCH_TO_EMPLOYEE_MODE = context.getString(R.string.employee_mode);
        SWITCH_TO_MANAGER_MODE = context.getString(R.string.manager_mode);
        mEmployeesRepository = Preconditions.checkNotNull(employeesRepository, "employeesRepository cannot be null");
        mEmployeesView = Preconditions.checkNotNull(employeesView, "employeesView cannot be null");
        mQuestionsRepository = Preconditions.checkNotNull(questionsRepository, "questionsRepository cannot be null");
        mPrefsRepository = Preconditions.checkNotNull(prefsRepository, "sharedPrefsRepository cannot be null");
        mDatabaseRepository = Preconditions.checkNotNull(databaseRepository, "databaseRepository cannot be null");
    }

    @Override
    public void loadEmployees(boolean forceUpdate) {
        // The indicator is switched off on each callback path below: after the user info is
        // deleted, or once employees arrive.
        mEmployeesView.setProgressIndicator(true);
        // forceUpdate asks the repository to refresh before the fetch below; selectFilter always
        // passes true, so each filter change refreshes first.
        if (forceUpdate){
            mEmployeesRepository.refreshData();
        }
        // Each increment must be matched by exactly one decrement; both branches below decrement,
        // so tests wait until the stored user or employee list has been handled.
        EspressoIdlingResource.increment(); // App is busy until further notice
        mPrefsRepository.getUserInfo(new PrefsRepository.UserCallback() {
            @Override
            public void OnGetUserInfo(final User user) {
                // No stored user: show the timeout message, clear stored user info and close the
                // screen, hiding progress only once deletion reports back.
                if (user == null) {
                    EspressoIdlingResource.decrement(); // Set app as idle.
                    mEmployeesView.showError("Time out. Please login again");
                    mPrefsRepository.deleteUserInfo(new PrefsRepository.DeleteUserCallback() {
                        @Override
                        public void OnDeleteUser(boolean is_success) {
                            mEmployeesView.setProgressIndicator(false);
                            mEmployeesView.logoutAndFinishView();
                        }
                    });
                } else {
                    // The fetch uses the current filter fields, so a filter chosen by selectFilter
                    // applies to this and every later load.
                    mEmployeesRepository.getEmployees(user,mFilterId,mFilterType, new EmployeesRepository.LoadEmployeesCallback() {
                        @Override
                        public void onEmployeesLoaded(List<Employee> employees) {
                            EspressoIdlingResource.decrement(); // Set app as idle.
                            mEmployeesView.setProgressIndicator(false);
                            // An empty list is reported as an error and skips both showEmployees
                            // and the mode captions.
                            if (employees.size() > 0) {
                                // The list gets the user's own manager flag, independent of the
                                // current mode, while the captions follow isManagerMode.
                                mEmployeesView.showEmployees(employees,user.isManager());
                                mEmployeesView.changeEmployeeManagerMode(isManagerMode,
                                        (isManagerMode?SWITCH_TO_EMPLOYEE_MODE:SWITCH_TO_MANAGER_MODE),
                                        (isManagerMode?MANAGER_MODE:EMPLOYEE_MODE));
                            } else {
                                mEmployeesView.showError("No data");
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void openEmployeeDetails(@NonNull Employee requestedEmployee) {
        mEmployeesView.setProgressIndicator(true);
        Preconditions.checkNotNull(requestedEmployee, "requestedEmployee cannot be null");
        mPrefsRepository.getUserInfo(new PrefsRepository.UserCallback() {
            @Override
            public void OnGetUserInfo(final User user) {
                // Unlike loadEmployees, a missing user here closes the screen without showing an
                // error message.
                if (user ==null){
                    mPrefsRepository.deleteUserInfo(new PrefsRepository.DeleteUserCallback() {
                        @Override
                        public void OnDeleteUser(boolean is_success) {
                            mEmployeesView.setProgressIndicator(false);
                            mEmployeesView.logoutAndFinishView();
                        }
                    });
                }else{
                    // The detail screen gets manager rights only when the user is a manager and
                    // manager mode is on; for example, a manager who switched to employee mode
                    // gets false.
                    mEmployeesView.setProgressIndicator(false);
                    mEmployeesView.showEmployeeDetailUi(requestedEmployee.getEmp_id(), requestedEmployee.getFull_name(),
                            requestedEmployee.getJob_title(), requestedEmployee.getPicture(),
                            requestedEmployee.isPerformance(),requestedEmployee.isAttitude(),user.isManager()&&isManagerMode );
                }
            }
        });
    }

    @Override
    public void clickLogoutButton() {
        mEmployeesView.showPopUpLogout();
    }

    @Override
    public void performLogout() {
        mEmployeesView.setProgressIndicator(true);
        mPrefsRepository.deleteUserInfo(new PrefsRepository.DeleteUserCallback() {
            @Override
            public void OnDeleteUser(boolean is_success) {
                mEmployeesView.setProgressIndicator(false);
                mEmployeesView.logoutAndFinishView();
            }
        });
    }
    @Override
    public void clickMenuButton() {
        mEmployeesView.showPopUpFilterMenu();
    }


    @Override
    public void clickFilterButton() {
        mEmployeesView.setProgressIndicator(true);
        // Loads questions of every type, with a null first argument, then hands them to the popup
        // together with the current filter id and type.
        mQuestionsRepository.loadQuestions(null, Question.Type.ALL, new QuestionsRepository.LoadQuestionsCallback() {
            @Override
            public void OnQuestionsLoaded(List<Question> questions) {
                mEmployeesView.showPopUpMenu(questions,mFilterId,mFilterType);
                mEmployeesView.setProgressIndicator(false);
            }
        });
    }

    @Override
    public void clickChangeMode() {
        // Flipping and then pushing both labels in one call keeps caption and toggle text
        // consistent; nothing is reloaded.
        isManagerMode = !isManagerMode;
        mEmployeesView.changeEmployeeManagerMode(isManagerMode,
                (isManagerMode?SWITCH_TO_EMPLOYEE_MODE:SWITCH_TO_MANAGER_MODE),
                (isManagerMode?MANAGER_MODE:EMPLOYEE_MODE));
    }

    @Override
    public void selectFilter(Question filter) {
        // null means the filter was cleared, so id and type go back to 0, their starting values.
        if (filter==null){
            mFilterId=0;
            mFilterType=0;
        }else {
            mFilterId = filter.getId();
            mFilterType = filter.getQuestionType();
        }
        // Reload with refresh so the list reflects the new filter at once.
        loadEmployees(true);
    }

}
