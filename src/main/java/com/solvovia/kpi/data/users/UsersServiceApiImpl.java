/*
 * Logs in over HTTP: the credentials go as a URL-encoded form POST to the logon endpoint, and
 * MyHandler parses the JSON reply into a User for the caller's callback. Every failure path,
 * whether request setup, HTTP failure or unparseable JSON, reports null, so null is the single
 * failure signal.
 */
package com.solvovia.kpi.data.users;

import android.content.Context;
import android.support.annotation.NonNull;

import com.solvovia.kpi.data.Constants;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class UsersServiceApiImpl implements UsersServiceApi
{
    private static final String LOGON_API = "logon";
    protected AsyncHttpClient client;
    private Context mContext;

    public UsersServiceApiImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void login(@NonNull String userId, @NonNull String password,
                      @NonNull final UsersServiceCallback<User> successCallback)
    {
        // Created on the first login and reused afterwards, while the timeout and cookie store are
        // applied again on every call.
        if (client == null)
        {
            client = new AsyncHttpClient();
        }

        String url = Constants.BASE_URL + LOGON_API;
        client.setTimeout(Constants.TIME_OUT);
        // Create a store to be used for the request
        PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
        // Cookies persist across app restarts, so a session cookie set by the logon reply stays
        // available to this client.
        client.setCookieStore(myCookieStore);

        try
        {
            // Each value is URL-encoded so that characters such as & or = cannot split the form;
            // for example, a password of a&b is sent as a%26b.
            StringEntity s = new StringEntity("username=" + URLEncoder.encode(userId, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8"));
            s.setContentType("application/x-www-form-urlencoded");
            client.post(null, url, s, "application/x-www-form-urlencoded", new MyHandler(successCallback));
        }
        catch (Exception e)
        {
            // Any exception while building or posting the request reports null at once, on the
            // caller's thread.
            successCallback.onLoaded(null);
        }
    }

    @Override
    public void logout(@NonNull UsersServiceCallback<Boolean> successCallback) {
    }

    private class MyHandler extends AsyncHttpResponseHandler
    {
        private UsersServiceCallback<User> mCallback;
        public MyHandler(UsersServiceApi.UsersServiceCallback<User> successCallback) {
            mCallback = successCallback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            if (response != null)
            {
                try
                {
                    // The reply must be a JSON object with all seven fields; a missing field or a
                    // wrong type throws JSONException and falls through to the null result below.
                    JSONObject jsonObject = new JSONObject(response);
                    int emp_id = jsonObject.getInt("emp_id");
                    String full_name = jsonObject.getString("full_name");
                    String short_name = jsonObject.getString("short_name");
                    String user_name = jsonObject.getString("user_name");
                    String picture = jsonObject.getString("picture");
                    String job_title = jsonObject.getString("job_title");
                    boolean manager = jsonObject.getBoolean("manager");
                    // Uses the constructor without a password, so the returned user's password is
                    // empty.
                    User user = new User(emp_id, full_name, short_name, user_name, picture, job_title, manager);
                    mCallback.onLoaded(user);

                }
                catch (JSONException e)
                {
                    // Malformed JSON reports null, just as a failed login would.
                    e.printStackTrace();
                    mCallback.onLoaded(null);
                }
            }
            else
            {
                mCallback.onLoaded(null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mCallback.onLoaded(null);
        }
    }
}
