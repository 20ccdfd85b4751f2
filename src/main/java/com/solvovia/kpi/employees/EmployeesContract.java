/*
 * Declares the two sides of the employee list screen: a View interface that the presenter drives
 * with data, progress, errors, popups and logout, and a UserActionsListener interface through
 * which the view forwards user actions. EmployeesPresenter implements the listener and reports
 * back through View.
 */
package com.solvovia.kpi.employees;

import android.support.annotation.NonNull;

import com.solvovia.kpi.data.employees.Employee;
import com.solvovia.kpi.data.questions.Question;

import java.util.List;

public interface EmployeesContract {

    interface View {

        void setProgressIndicator(boolean active);

        void showEmployees(List<Employee> employees, boolean isManager);

        /**
         * The last flag is the manager permission for the detail screen; EmployeesPresenter passes
         * true only when the user is a manager and manager mode is on.
         */
        void showEmployeeDetailUi(int emp_id, String full_name, String job_title, String picture,boolean eval_perf,boolean eval_att,boolean isManager);

        void changeEmployeeManagerMode(boolean isManager,String changeModeText,String modeText);

        void showError(String message);

        /**
         * filterId and filterType carry the active filter, 0 and 0 when none is chosen, alongside
         * the questions to list.
         */
        void showPopUpMenu(final List<Question> questions,final int filterId,final int filterType);

        void showPopUpFilterMenu();

        void showPopUpLogout();

        void logoutAndFinishView();

    }

    interface UserActionsListener {

        void loadEmployees(boolean forceUpdate);

        void openEmployeeDetails(@NonNull Employee requestedEmployee);

        void clickLogoutButton();

        void clickMenuButton();

        void clickFilterButton();

        void performLogout();

        void clickChangeMode();

        void selectFilter(Question filter);
    }
}
