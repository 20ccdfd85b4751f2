package com.solvovia.kpi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solvovia.kpi.data.database.DatabaseRepositories;
import com.solvovia.kpi.data.employees.EmployeesRepositories;
import com.solvovia.kpi.data.prefs.PrefsRepositories;
import com.solvovia.kpi.data.questions.QuestionsRepositories;
import com.solvovia.kpi.data.users.UsersRepositories;
import com.solvovia.kpi.employees.EmployeesActivity;
import com.solvovia.kpi.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import kpistub.KpiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the server replacement of stubs/server, started for each test on the port
 * kpi.stub.port; where kpi.base_url is given, against the server found there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KpiTestBase {
    protected KpiStubServer stub;
    private HttpServer instead;

    @Before
    public void startServer() throws Exception {
        int port = Integer.getInteger("kpi.stub.port", 18080);
        String own = "http://127.0.0.1:" + port + "/api/";
        if (System.getProperty("kpi.base_url", own).equals(own)) {
            System.setProperty("kpi.base_url", own);
            stub = new KpiStubServer(port);
        }
    }

    @After
    public void stopServer() {
        if (stub != null) {
            stub.stop();
        }
        if (instead != null) {
            instead.stop(0);
        }
        UsersRepositories.cleanRepo();
        EmployeesRepositories.cleanRepo();
        QuestionsRepositories.cleanRepo();
        PrefsRepositories.cleanRepo();
        DatabaseRepositories.cleanRepo();
    }

    /** In place of the server replacement, a server that answers the call with the body once the gate opens. */
    protected void serveInstead(String path, String body, CountDownLatch gate) throws IOException {
        stub.stop();
        instead = HttpServer.create(new InetSocketAddress("127.0.0.1",
                new URL(System.getProperty("kpi.base_url")).getPort()), 0);
        instead.createContext("/api/" + path, exchange -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        instead.start();
    }

    /** Calls the server's API as the user: a GET, or a POST of the JSON where one is given. */
    protected static String call(String userName, String path, String json) throws IOException {
        String base = System.getProperty("kpi.base_url");
        HttpURLConnection logon = (HttpURLConnection) new URL(base + "logon").openConnection();
        logon.setDoOutput(true);
        logon.getOutputStream().write(("username=" + userName + "&password=" + userName + "123").getBytes());
        String cookie = logon.getHeaderField("Set-Cookie").split(";")[0];
        HttpURLConnection call = (HttpURLConnection) new URL(base + path).openConnection();
        call.setRequestProperty("Cookie", cookie);
        if (json != null) {
            call.setDoOutput(true);
            call.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = call.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Submits one answer of the evaluator (the seeded users: 1 maria, 2 alice, 3 bob, 4 carol). */
    protected static void rate(String evaluator, int evaluatorId, int colleagueId, int questionType, int questionId,
                               int rating, String comment) throws IOException {
        call(evaluator, "Question/submit", "[{\"EMP_ID\":" + evaluatorId + ",\"EVAL_ID\":1,\"QUESTION_ID\":"
                + questionId + ",\"QUESTION_TYPE\":" + questionType + ",\"COLLEAGUE_ID\":" + colleagueId
                + ",\"RATING\":" + rating + ",\"COMMENT\":\"" + comment + "\"}]");
    }

    /** Runs the main looper until the condition holds, while the server and background work answer. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** The next activity that the given one starts. */
    protected static Intent nextStarted(final Activity activity) {
        waitFor("an activity to start", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the login form, types the user's name and password into it and presses sign in. */
    protected static LoginActivity submitLogin(String userName) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.emailText, userName);
        type(login, R.id.passwordText, userName + "123");
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Signs in through the login form and opens the employee list that it starts. */
    protected static EmployeesActivity signIn(String userName) {
        return start(EmployeesActivity.class, nextStarted(submitLogin(userName)));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a TextView below root shows exactly this text, as a Snackbar's does. */
    protected static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void waitForMessage(Activity activity, String message) {
        waitFor("\"" + message + "\"", () -> shows(activity.getWindow().getDecorView(), message));
    }

    /** The view of the row at the position, once the list has laid it out. */
    protected static View row(final RecyclerView list, final int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View dialog(FragmentActivity activity, String tag) {
        waitFor("dialog " + tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View view = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        assertNotNull(view);
        return view;
    }
}
