package com.solvovia.kpi.intentservice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.solvovia.kpi.KpiTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class RegistrationIntentServiceTest extends KpiTestBase {

    @Test
    public void registrationSendsThisInstallsTokenForTheSignedInUser() {
        signIn("bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationIntentService.class);
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        waitFor("the device to be saved", () -> stub.devices.containsKey(3));
        assertEquals(InstanceID.getInstance(RuntimeEnvironment.getApplication()).getId(), stub.devices.get(3));
    }

    @Test
    public void aRefusedRegistrationIsReportedAsFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationIntentService.class);
        Robolectric.buildService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        waitFor("the refusal", () -> ShadowLog.getLogsForTag("RegIntentService").stream()
                .anyMatch(log -> log.msg.equals("Device saved: false")));
    }
}
