/*
 * Runs on the IntentService worker thread: reads the InstanceID of this app install and passes it
 * to the employees repository's saveDevice, whose callback reports whether the device was saved;
 * that result is only logged.
 */
package com.solvovia.kpi.intentservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.solvovia.kpi.Injection;
import com.solvovia.kpi.data.employees.EmployeesRepository;

/**
 * Gets this install's push token and sends it to the server for the signed-in user.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // TAG names the worker thread and tags the log line.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = InstanceID.getInstance(this).getId();
        Injection.provideEmployeesRepository(this).saveDevice(token, new EmployeesRepository.SaveDeviceCallback() {
            @Override
            public void onSaveDevice(boolean success) {
                Log.i(TAG, "Device saved: " + success);
            }
        });
    }
}
