/*
 * Groups column-name strings into nested interfaces for employee, question and user records;
 * interface fields are implicitly public static final constants. The employee and user groups
 * repeat several identical names, such as emp_id, full_name, job_title and picture.
 */
package com.solvovia.kpi.util;

public interface TableMapping {
    interface EmpColumn {
        String FULL_NAME = "full_name";
        String JOB_TITLE = "job_title";
        String WARNING = "warning";
        String PICTURE = "picture";
        String EMP_ID = "emp_id";
        String SCORE = "score";
        String ATTITUDE = "attitude";
        String PERFORMANCE = "performance";
    }
    interface QuestionColumn {
        String EVAL_ID = "eval_id";
        String QUESTION_ID  = "question_id";
        String QUESTION = "question";
        String QUESTION_NAME  = "question_name";
        String QUESTION_TYPE  = "question_type";
    }
    interface UserColumn {
        String EMP_ID = "emp_id";
        String FULL_NAME = "full_name";
        String SHORT_NAME = "short_name";
        String USER_NAME = "user_name";
        String JOB_TITLE = "job_title";
        String MANAGER = "manager";
        String PICTURE = "picture";
        /**
         * Only the user group defines a saved_time column.
         */
        String SAVED_TIME = "saved_time";

    }
}
