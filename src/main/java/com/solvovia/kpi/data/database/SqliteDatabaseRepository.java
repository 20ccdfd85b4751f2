/*
 * Stores answered questions in a single SQLite table keyed by employee, question id and question
 * type. Each public operation runs an AsyncTask that does the SQL work in the background and
 * invokes the caller's callback from onPostExecute on the main thread. Saving replaces any earlier
 * row for the same key, and loading rebuilds Question objects for one employee. Deleting drops and
 * recreates the whole table for all employees.
 */
package com.solvovia.kpi.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solvovia.kpi.data.questions.Answer;
import com.solvovia.kpi.data.questions.Question;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class SqliteDatabaseRepository implements DatabaseRepository {

    private Context mContext;
    private SqliteDatabaseHelper mDbHelper;
    private static final String TEXT_TYPE = " TEXT";
    private static final String INT_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";
    /**
     * Used both on schema upgrade and by onDrop, and it removes every stored answer.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + AnswerEntry.TABLE_NAME;
    /**
     * The UNIQUE clause with ON CONFLICT REPLACE keeps one row per employee, question id and type:
     * saving rating 4 and then rating 5 for employee 3, question 7, type 1 leaves a single row
     * with rating 5.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + AnswerEntry.TABLE_NAME + " (" +
                    AnswerEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_EMPLOYEE_ID + INT_TYPE + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_QUESTION_ID + INT_TYPE + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_QUESTION_TYPE + INT_TYPE + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_COMMENT + TEXT_TYPE + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_RATING + INT_TYPE + ", " +
                    "UNIQUE( " + AnswerEntry.COLUMN_NAME_EMPLOYEE_ID + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_QUESTION_ID + COMMA_SEP +
                    AnswerEntry.COLUMN_NAME_QUESTION_TYPE + " ) ON CONFLICT REPLACE )" ;


    public SqliteDatabaseRepository(Context context) {
        mContext = context;
        mDbHelper = new SqliteDatabaseHelper(context);
    }

    @Override
    public void saveAnswers(int employeeId, @NonNull List<Question> questions, SaveAnswersDatabaseCallback callback) {
        Preconditions.checkNotNull(callback);

        // A null list is reported as failure synchronously, before any task starts, so the
        // callback runs before saveAnswers returns.
        if( null == questions ){
            callback.OnSaveAnswers(false);
        }
        else {
            // Opening the writable database here can run onCreate or onUpgrade on the caller's
            // thread the first time.
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            new SaveAnswersToDatabaseTask(db, employeeId, questions, callback).execute();
        }
    }

    @Override
    public void loadAnswers(int employeeId, LoadAnswersDatabaseCallback callback) {
        Preconditions.checkNotNull(callback);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        new LoadAnswersFromDatabaseTask(db, employeeId, callback).execute();
    }

    @Override
    public void deleteAnswers( DeleteAnswersCallback callback ) {
        // Removes answers for every employee, not just one, by dropping and recreating the table.
        new DeleteAnswersTask( mDbHelper, callback).execute();
    }

    /**
     * _ID comes from BaseColumns and serves as the autoincrement primary key; the other constants
     * name the columns used in every query and insert.
     */
    public static abstract class AnswerEntry implements BaseColumns {
        public static final String TABLE_NAME = "answer";
        public static final String COLUMN_NAME_EMPLOYEE_ID = "employee_id";
        public static final String COLUMN_NAME_QUESTION_ID = "question_id";
        public static final String COLUMN_NAME_QUESTION_TYPE = "question_type";
        public static final String COLUMN_NAME_COMMENT = "comment";
        public static final String COLUMN_NAME_RATING = "rating";
    }

    public class SqliteDatabaseHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes onUpgrade drop the table, which discards all saved answers.
         */
        public static final int DATABASE_VERSION = 6;
        public static final String DATABASE_NAME = "KPI.db";

        public SqliteDatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SQL_CREATE_ENTRIES);
        }

        /**
         * No migration is attempted: any upgrade wipes the stored answers and rebuilds the empty
         * schema.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }

        /**
         * Not an SQLiteOpenHelper callback; DeleteAnswersTask calls it directly to empty the
         * table.
         */
        public void onDrop( SQLiteDatabase db){
            Log.e( "SQLITE", "ONDROP");
            db.execSQL(SQL_DELETE_ENTRIES);
            onCreate(db);
        }
    }

    private class SaveAnswersToDatabaseTask extends AsyncTask<Void, Void, Void> {

        private int mEmployeeId;
        private List<Question> mQuestions;
        private SQLiteDatabase mDb;
        private SaveAnswersDatabaseCallback mCallback;

        public SaveAnswersToDatabaseTask(SQLiteDatabase db, int employeeId, List<Question> questions, SaveAnswersDatabaseCallback callback) {
            mDb = db;
            mEmployeeId = employeeId;
            mQuestions = questions;
            mCallback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (Question question : mQuestions) {
                ContentValues values = new ContentValues();
                values.put(AnswerEntry.COLUMN_NAME_EMPLOYEE_ID, mEmployeeId);
                values.put(AnswerEntry.COLUMN_NAME_QUESTION_ID, question.getId());
                values.put(AnswerEntry.COLUMN_NAME_QUESTION_TYPE, question.getQuestionType());
                values.put(AnswerEntry.COLUMN_NAME_COMMENT, question.getAnswer().getComment());
                values.put(AnswerEntry.COLUMN_NAME_RATING, question.getAnswer().getRating());
                // CONFLICT_REPLACE matches the table's own conflict clause, so saving an existing
                // key again deletes the old row and inserts the new one with a fresh _ID.
                mDb.insertWithOnConflict( AnswerEntry.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return null;
        }

        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            // Reports true whenever the background loop finished; runs on the main thread.
            mCallback.OnSaveAnswers(true);
        }
    }

    private class LoadAnswersFromDatabaseTask extends AsyncTask<Void, Void, Void> {

        private SQLiteDatabase mDb;
        private int mEmployeeId;
        private List<Question> mQuestions;
        private LoadAnswersDatabaseCallback mCallback;

        public LoadAnswersFromDatabaseTask(SQLiteDatabase database, int employeeId, LoadAnswersDatabaseCallback callback) {
            mDb = database;
            mEmployeeId = employeeId;
            mCallback = callback;
            mQuestions = new ArrayList<>(0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String[] projection = {
                    AnswerEntry.COLUMN_NAME_QUESTION_ID,
                    AnswerEntry.COLUMN_NAME_QUESTION_TYPE,
                    AnswerEntry.COLUMN_NAME_COMMENT,
                    AnswerEntry.COLUMN_NAME_RATING
            };

            // Rows come back by descending question id, so stored ids 2, 5 and 9 give a list
            // ordered 9, 5, 2.
            String sortOrder = AnswerEntry.COLUMN_NAME_QUESTION_ID  + " DESC";
            // The employee id is an int concatenated straight into the WHERE clause, so no
            // selection arguments are passed.
            String selection = AnswerEntry.COLUMN_NAME_EMPLOYEE_ID + " = " + mEmployeeId;
            Cursor cursor = mDb.query(
                    AnswerEntry.TABLE_NAME,  // The table to query
                    projection,            // The columns to return
                    selection,                       // The WHERE clause
                    null,                // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    sortOrder                 // The sort order
            );

            // moveToFirst is false for an employee with no rows, so the callback then receives an
            // empty list, never null.
            if (cursor.moveToFirst()) {
                do {
                    int questionId = cursor.getInt(cursor.getColumnIndex(AnswerEntry.COLUMN_NAME_QUESTION_ID));
                    int questionType = cursor.getInt(cursor.getColumnIndex(AnswerEntry.COLUMN_NAME_QUESTION_TYPE));
                    String comment = cursor.getString(cursor.getColumnIndex(AnswerEntry.COLUMN_NAME_COMMENT));
                    int rating = cursor.getInt(cursor.getColumnIndex(AnswerEntry.COLUMN_NAME_RATING));
                    // Each row becomes a Question built from its id, its type and a new Answer
                    // holding the stored comment and rating.
                    Answer answer = new Answer(comment, rating);
                    Question question = new Question(questionId, questionType, answer);
                    mQuestions.add(question);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return null;
        }

        protected void onPostExecute(Void res) {
            super.onPostExecute(res);
            mCallback.OnLoadAnswers( mQuestions );
        }
    }

    private class DeleteAnswersTask extends AsyncTask<Void, Void, Void> {

        SqliteDatabaseHelper mDbHelper;
        DeleteAnswersCallback mCallback;

        public DeleteAnswersTask( SqliteDatabaseHelper dbHelper, DeleteAnswersCallback callback ){
            mDbHelper = dbHelper;
            mCallback = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The writable database is opened inside the background task here, while save and load
            // open it on the caller's thread.
            mDbHelper.onDrop(mDbHelper.getWritableDatabase());
            return null;
        }

        protected void onPostExecute( Void res ){
            super.onPostExecute(res);
            // Always reports true once the drop and recreate complete.
            mCallback.OnDeleteAnswers( true );
        }
    }
}
