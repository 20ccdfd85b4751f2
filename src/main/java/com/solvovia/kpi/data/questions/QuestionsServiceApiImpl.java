/*
 * Talks to the HTTP backend: each public method builds a URL from Constants.BASE_URL plus a path
 * and KPIApplication.lang, attaches a persistent cookie store, and issues an asynchronous request
 * through one lazily created AsyncHttpClient shared by all calls. A private handler per request
 * type parses the JSON reply into Question, QuestionTotal or Answer objects and passes the result
 * to the caller's callback. On HTTP failure or malformed JSON, the load handlers deliver an empty
 * or shortened list rather than null, and the submit handler delivers false.
 */
package com.solvovia.kpi.data.questions;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvovia.kpi.KPIApplication;
import com.solvovia.kpi.data.Constants;
import com.solvovia.kpi.data.users.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsServiceApiImpl implements QuestionsServiceApi {
    /**
     * Path fragments appended to Constants.BASE_URL; those ending in '=' or '?' expect query
     * values to follow directly.
     */
    private static final String QUESTION_API = "Question?language=";
    private static final String SUBMIT_QUESTION_API = "Question/submit";
    private static final String EMP_RESULT_TOTAL_API = "EmployeeResultTotal?empId=";
    private static final String EMP_RESULT_DETAIL_API = "EmployeeResultDetail?";
    private Context mContext;
    /**
     * Created on first use by whichever method runs first and then reused by all later requests;
     * each request re-sets the cookie store and timeout before sending.
     */
    protected AsyncHttpClient client;

    public QuestionsServiceApiImpl(Context context) {
        this.mContext = context;
    }


    @Override
    public void loadQuestions(User user, Question.Type type, QuestionsServiceApi.QuestionsServiceCallback<List<Question>> callback) {
        if (client == null) {
            client = new AsyncHttpClient();
        }

        String endpoint = Constants.BASE_URL + QUESTION_API + KPIApplication.lang;
        // ALL adds no performance filter, so the unfiltered question list is requested. For
        // example, PERFORMANCE with lang "en" gives BASE_URL +
        // "Question?language=en&performance=true".
        switch (type) {
            case PERFORMANCE:
                endpoint += "&performance=true";
                break;
            case ATTITUDE:
                endpoint += "&performance=false";
                break;
            case ALL:

                break;
        }

        // A new PersistentCookieStore is built on every request, backed by the app's shared
        // preferences, so cookies saved from earlier responses are sent again.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(myCookieStore);
        client.setTimeout(Constants.TIME_OUT);
        // Returns immediately; MyQuestionHandler invokes the callback when the response or failure
        // arrives.
        client.get(endpoint, null, new QuestionsServiceApiImpl.MyQuestionHandler(callback));
    }

    @Override
    public void loadEmployeeResultTotal(int empId, QuestionsServiceApi.QuestionsServiceCallback<List<QuestionTotal>> callback) {
        if (client == null) {
            client = new AsyncHttpClient();
        }

        // For empId 42 this yields BASE_URL + "EmployeeResultTotal?empId=42&language=" followed by
        // KPIApplication.lang.
        String endpoint = Constants.BASE_URL + EMP_RESULT_TOTAL_API + empId + "&language=" + KPIApplication.lang;

        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(myCookieStore);
        client.setTimeout(Constants.TIME_OUT);
        client.get(endpoint, null, new QuestionsServiceApiImpl.MyEmployeeResultTotalHandler(callback));
    }


    @Override
    public void loadEmployeeResultDetail(int empId, int questionId, int questionType, @NonNull QuestionsServiceApi.QuestionsServiceCallback<List<Answer>> callback) {
        if (client == null) {
            client = new AsyncHttpClient();
        }

        // For empId 7, questionId 3 and questionType 1, the query is
        // "?empId=7&question_id=3&question_type=1&language=" plus KPIApplication.lang.
        String endpoint = Constants.BASE_URL +
                EMP_RESULT_DETAIL_API +
                "empId=" + empId +
                "&question_id=" + questionId +
                "&question_type=" + questionType +
                "&language=" + KPIApplication.lang;

        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(myCookieStore);
        client.setTimeout(Constants.TIME_OUT);
        client.get(endpoint, null, new QuestionsServiceApiImpl.MyEmployeeResultDetailHandler(callback));
    }

    @Override
    public void submitAnswers(User user, int empId, @NonNull List<Question> performances, @NonNull List<Question> attitudes, @NonNull QuestionsServiceApi.QuestionsServiceCallback callback) {
        if (client == null) {
            client = new AsyncHttpClient();
        }

        String endpoint = Constants.BASE_URL + SUBMIT_QUESTION_API;

        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(myCookieStore);

        // Performance questions come first, then attitude ones, in a new list so the caller's
        // lists are not modified.
        List<Question> questions = new ArrayList<>(performances);
        questions.addAll(attitudes);

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // Questions without an Answer object are skipped; Question's main constructor
            // substitutes an empty Answer for null, so this case arises only after
            // setAnswer(null).
            if (question.getAnswer() == null) {
                continue;
            }
            // Skip questions that were left unanswered
            if (question.getAnswer().getCollegueId() == 0 && question.getAnswer().getRating() == -2
                    && (question.getAnswer().getComment() == null || question.getAnswer().getComment().length() == 0)) {
                // Unanswered means all three fields still hold the fresh-Answer defaults:
                // colleague id 0, rating -2 and a null or empty comment. Setting any one of them
                // sends the row.
                continue;
            }

            JSONObject jsonObject = new JSONObject();
            try {
                // EMP_ID comes from the submitting user, while COLLEAGUE_ID is the empId argument;
                // each row also carries the question's eval id, id and numeric type as loaded.
                jsonObject.put("EMP_ID", user.getEmp_id());
                jsonObject.put("EVAL_ID", question.getEvalId());
                jsonObject.put("QUESTION_ID", question.getId());
                jsonObject.put("QUESTION_TYPE", question.getQuestionType());
                jsonObject.put("COLLEAGUE_ID", empId);
                jsonObject.put("RATING", question.getAnswer().getRating());
                // A null comment makes JSONObject.put remove the key, so such a row is sent
                // without COMMENT.
                jsonObject.put("COMMENT", question.getAnswer().getComment());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended even if a put above failed, carrying whatever fields were set
            // before the failure.
            jsonArray.put(jsonObject);
        }
        try {
            // The array is posted as one JSON body, with StringEntity using its default charset.
            // If the entity cannot be built, no request is sent and the callback is not called.
            StringEntity stringEntity = new StringEntity(jsonArray.toString());
            client.setTimeout(Constants.TIME_OUT);
            client.post(mContext, endpoint, stringEntity, "application/json", new QuestionsServiceApiImpl.MySubmitQuestionHandler(callback));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the result-total reply, an object with performances and attitudes arrays plus
     * total_performance and total_attitude numbers, into a two-element list: performance first,
     * attitude second.
     */
    private class MyEmployeeResultTotalHandler extends AsyncHttpResponseHandler {
        private QuestionsServiceApi.QuestionsServiceCallback<List<QuestionTotal>> mCallback;

        public MyEmployeeResultTotalHandler(QuestionsServiceApi.QuestionsServiceCallback<List<QuestionTotal>> callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Bytes are decoded with the platform default charset; an empty body skips parsing and
            // delivers an empty list.
            String result = new String(response);
            List<QuestionTotal> questionTotals = new ArrayList<>();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray jsonArrayPerf = jsonObject.getJSONArray("performances");
                    List<Question> questionsPerf = new ArrayList<>();
                    for (int i = 0; i < jsonArrayPerf.length(); i++) {
                        JSONObject jsonObjectQuestion = jsonArrayPerf.getJSONObject(i);
                        Question question = parseQuestion(jsonObjectQuestion, Question.Type.PERFORMANCE);
                        questionsPerf.add(question);
                    }
                    QuestionTotal questionTotalPerf =
                            new QuestionTotal(jsonObject.getDouble("total_performance"), questionsPerf);

                    JSONArray jsonArrayAtti = jsonObject.getJSONArray("attitudes");
                    List<Question> questionsAtti = new ArrayList<>();
                    for (int i = 0; i < jsonArrayAtti.length(); i++) {
                        JSONObject jsonObjectQuestion = jsonArrayAtti.getJSONObject(i);
                        Question question = parseQuestion(jsonObjectQuestion, Question.Type.ATTITUDE);
                        questionsAtti.add(question);
                    }
                    QuestionTotal questionTotalAtti =
                            new QuestionTotal(jsonObject.getDouble("total_attitude"), questionsAtti);

                    // Both totals are added only after both have parsed, so a JSONException
                    // anywhere yields an empty list, never a list with one total.
                    questionTotals.add(questionTotalPerf);
                    questionTotals.add(questionTotalAtti);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mCallback.onLoaded(questionTotals);
        }

        /**
         * Reads question_id, question, question_type, score and warning. If any is missing or
         * mistyped, the exception is printed and null is returned, and the caller adds that null
         * to its list.
         */
        private Question parseQuestion(JSONObject jsonObject, Question.Type type) {
            Question question = null;
            try {
                int questionId = jsonObject.getInt("question_id");
                String questionName = jsonObject.getString("question");
                int questionType = jsonObject.getInt("question_type");
                double score = jsonObject.getDouble("score");
                boolean warning = jsonObject.getBoolean("warning");

                // The question text goes into the question string, the eval id stays 0 and an
                // empty Answer is attached.
                question = new Question(questionId, questionName, questionType, type, score, warning);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return question;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // HTTP or network failure delivers an empty list, which InMemoryQuestionsRepository
            // turns into two zero totals.
            List<QuestionTotal> questionTotals = new ArrayList<>();
            mCallback.onLoaded(questionTotals);
        }
    }

    /**
     * Parses the result-detail reply, an object whose results array holds one entry per colleague,
     * into Answer objects.
     */
    private class MyEmployeeResultDetailHandler extends AsyncHttpResponseHandler {
        private QuestionsServiceApi.QuestionsServiceCallback<List<Answer>> mCallback;

        public MyEmployeeResultDetailHandler(QuestionsServiceApi.QuestionsServiceCallback<List<Answer>> callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String result = new String(response);
            List<Answer> answerList = new ArrayList<>();
            if (result != null && result.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultObject = jsonArray.getJSONObject(i);
                        int collegueId = resultObject.getInt("colleague_id");
                        String colleagueName = resultObject.getString("colleague_name");
                        // The server's integer score becomes the Answer rating. All four fields
                        // are required, and one bad entry aborts the loop, keeping only the
                        // answers parsed before it.
                        int score = resultObject.getInt("score");
                        String comment = resultObject.getString("comment");

                        Answer answer = new Answer(collegueId, colleagueName, comment, score);
                        answerList.add(answer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mCallback.onLoaded(answerList);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            // Failure delivers an empty list, so callers see the same value as for a reply with no
            // results.
            mCallback.onLoaded(new ArrayList<Answer>());
        }
    }

    /**
     * Reports the submission outcome as a Boolean: true on any success status regardless of the
     * body, false on failure.
     */
    private class MySubmitQuestionHandler extends AsyncHttpResponseHandler {
        private QuestionsServiceApi.QuestionsServiceCallback mCallback;

        public MySubmitQuestionHandler(QuestionsServiceApi.QuestionsServiceCallback callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String result = new String(response);
            mCallback.onLoaded(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            mCallback.onLoaded(false);
        }
    }

    /**
     * Parses the question-list reply, a top-level JSON array of question objects, into Question
     * instances.
     */
    private class MyQuestionHandler extends AsyncHttpResponseHandler {
        private QuestionsServiceApi.QuestionsServiceCallback<List<Question>> mCallback;

        public MyQuestionHandler(QuestionsServiceApi.QuestionsServiceCallback<List<Question>> callback) {
            this.mCallback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String result = new String(response);
            ArrayList<Question> questions = new ArrayList<>();
            if (result != null && result.length() > 0) {
                try {
                    JSONArray questionsJsonArray = new JSONArray(result);
                    for (int i = 0; i < questionsJsonArray.length(); i++) {
                        JSONObject jsonObject = questionsJsonArray.getJSONObject(i);

                        // Each field is looked up under its lower-case key first, then its
                        // upper-case one, for example eval_id then EVAL_ID. If neither exists, the
                        // field keeps its default of 0 or an empty string.
                        int eval_id = 0;
                        if (jsonObject.has("eval_id")) {
                            eval_id = jsonObject.getInt("eval_id");
                        } else if (jsonObject.has("eval_id".toUpperCase())) {
                            eval_id = jsonObject.getInt("eval_id".toUpperCase());
                        }

                        int question_id = 0;
                        if (jsonObject.has("question_id")) {
                            question_id = jsonObject.getInt("question_id");
                        } else if (jsonObject.has("question_id".toUpperCase())) {
                            question_id = jsonObject.getInt("question_id".toUpperCase());
                        }

                        String question = "";
                        if (jsonObject.has("question")) {
                            question = jsonObject.getString("question");
                        } else if (jsonObject.has("question".toUpperCase())) {
                            question = jsonObject.getString("question".toUpperCase());
                        }

                        String questionName = "";
                        if (jsonObject.has("question_name")) {
                            questionName = jsonObject.getString("question_name");
                        } else if (jsonObject.has("question_name".toUpperCase())) {
                            questionName = jsonObject.getString("question_name".toUpperCase());
                        }


                        int question_type = 0;
                        if (jsonObject.has("question_type")) {
                            question_type = jsonObject.getInt("question_type");
                        } else if (jsonObject.has("question_type".toUpperCase())) {
                            question_type = jsonObject.getInt("question_type".toUpperCase());
                        }
                        // This constructor takes the numeric type before the text; it sets score
                        // -1.0, warning false, no Type enum and an empty Answer.
                        Question q = new Question(eval_id, question_id, question_type, question, questionName);
                        questions.add(q);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Questions parsed before any JSONException are still delivered, so a partly malformed
            // array yields a shortened list.
            mCallback.onLoaded(questions);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            ArrayList<Question> questions = new ArrayList<>();
            mCallback.onLoaded(questions);
        }
    }
}
