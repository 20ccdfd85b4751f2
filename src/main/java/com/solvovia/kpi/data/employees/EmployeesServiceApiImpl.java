/*
 * Serves employee data in two ways. Single-employee lookups read the static sample map
 * synchronously, while the full list and device registration are HTTP GETs through one lazily
 * created AsyncHttpClient shared by both calls. Each request attaches a Context-backed cookie
 * store and the configured timeout, then hands the response to an inner handler. The handlers turn
 * every outcome into a callback: the list handler parses the JSON array into Employee objects,
 * falling back to an empty list, and the device handler reports true or false.
 */
package com.solvovia.kpi.data.employees;

import android.content.Context;

import com.solvovia.kpi.data.Constants;
import com.solvovia.kpi.data.users.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeesServiceApiImpl implements EmployeesServiceApi {
  private static final String EMPLOYEE_API = "employee";
  private static final String EMPLOYEE_MANAGER_API = "AllEmpResult";
  private static final String SAVE_DEVICE_API = "employee/savedevice";
  private static final HashMap<String, Employee> EMPLOYEES_SERVICE_DATA =
      EmployeesServiceApiEndpoint.loadPersistedEmployees();
  protected AsyncHttpClient client;
  private Context mContext;

  public EmployeesServiceApiImpl(Context context) {
    this.mContext = context;
  }

  @Override
  public void getEmployee(String employeeId, EmployeesServiceCallback<Employee> callback) {
    // The callback receives null when the id is not among the sample keys.
    Employee employee = EMPLOYEES_SERVICE_DATA.get(employeeId);
    callback.onLoaded(employee);
  }

  @Override
  public void getAllEmployees(User user, int question_id, int question_type,
                              EmployeesServiceCallback<List<Employee>> callback) {
    if (client == null) {
      client = new AsyncHttpClient();
    }
    String url = Constants.BASE_URL + EMPLOYEE_API;
    // Managers get the result endpoint filtered by question; for other users the two question
    // arguments are unused. For example, type 2 and id 5 append
    // AllEmpResult?question_type=2&question_id=5 to the base URL.
    if (user.isManager()) {
      url = Constants.BASE_URL + EMPLOYEE_MANAGER_API + "?question_type=" + question_type + "&question_id=" + question_id;
    }
    // The cookie store is rebuilt from the Context for each request, so cookies persisted by
    // earlier responses are sent with this call.
    PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
    client.setCookieStore(myCookieStore);
    client.setTimeout(Constants.TIME_OUT);
    client.get(url, null, new MyEmployeeHandler(callback));
  }

  @Override
  public void saveDevice(String token, EmployeesServiceCallback callback) {
    if (client == null) {
      client = new AsyncHttpClient();
    }
    String url = Constants.BASE_URL + SAVE_DEVICE_API + "?device_id=" + token + "&device_type=2";
    PersistentCookieStore myCookieStore = new PersistentCookieStore(mContext);
    client.setCookieStore(myCookieStore);
    client.setTimeout(Constants.TIME_OUT);
    client.get(url, null, new MyDeviceHandler(callback));
  }

  private class MyDeviceHandler extends AsyncHttpResponseHandler {
    private EmployeesServiceCallback mCallback;

    public MyDeviceHandler(EmployeesServiceCallback callback) {
      this.mCallback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      // The body is ignored and any success status counts as saved; the Boolean delivered here is
      // what the repository casts back.
      mCallback.onLoaded(true);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      mCallback.onLoaded(false);
    }
  }

  private class MyEmployeeHandler extends AsyncHttpResponseHandler {
    private EmployeesServiceCallback<List<Employee>> mCallback;

    public MyEmployeeHandler(EmployeesServiceCallback<List<Employee>> callback) {
      this.mCallback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
      String response = new String(responseBody);
      ArrayList<Employee> list = new ArrayList<>();
      if (response != null && response.length() > 0) {
        try {
          JSONArray jsonArray = new JSONArray(response);
          // Each element must carry all eight keys with convertible types. A missing or malformed
          // value throws and ends the loop, keeping the elements parsed so far.
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            int empId = jsonObject.getInt("emp_id");
            String fullName = jsonObject.getString("full_name");
            String jobTitle = jsonObject.getString("job_title");
            String picture = jsonObject.getString("picture");
            boolean performance = jsonObject.getBoolean("performance");
            boolean attitude = jsonObject.getBoolean("attitude");
            double score = jsonObject.getDouble("score");
            boolean warning = jsonObject.getBoolean("warning");
            Employee employee = new Employee(empId, fullName, picture, jobTitle, performance,
                attitude, score, warning);
            list.add(employee);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The callback runs on both branches, so callers always receive a non-null list, possibly
        // empty.
        mCallback.onLoaded(list);
      } else {
        mCallback.onLoaded(list);
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
      // Network and HTTP errors arrive as an empty list, which looks the same as a server
      // returning no employees.
      ArrayList<Employee> list = new ArrayList<>();
      mCallback.onLoaded(list);
    }
  }
}
