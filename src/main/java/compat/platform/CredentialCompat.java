/*
 * Groups one-line static wrappers around the platform job-scheduler and credential request
 * classes. Each wrapper builds or configures a single object, so callers reach those classes only
 * through here.
 */
package compat.platform;

import android.app.job.JobScheduler;
import android.credentials.ClearCredentialStateRequest;
import android.credentials.CreateCredentialRequest;
import android.credentials.GetCredentialRequest;
import android.os.Bundle;

public abstract class CredentialCompat {
    // Intentionally empty.
    public static void credentialApiNoOp() {
    }

    // Intentionally empty.
    public static void credentialRequestNoOp() {
    }

    public static JobScheduler scheduleNamespace(JobScheduler jobScheduler) {
        // Calls made on the returned scheduler act on jobs in that namespace only, keeping them
        // apart from jobs in other namespaces.
        return jobScheduler.forNamespace("androidx.work.systemjobscheduler");
    }

    public static ClearCredentialStateRequest clearCredentialRequest(Bundle bundle) {
        return new ClearCredentialStateRequest(bundle);
    }

    public static CreateCredentialRequest.Builder alwaysSendAppInfo(CreateCredentialRequest.Builder builder) {
        // Returns the same builder after setting the flag, so calls can be chained.
        return builder.setAlwaysSendAppInfoToProvider(true);
    }

    public static CreateCredentialRequest.Builder createCredentialBuilder(String type, Bundle credentialData, Bundle candidateQueryData) {
        return new CreateCredentialRequest.Builder(type, credentialData, candidateQueryData);
    }

    // Intentionally empty.
    public static void credentialBuilderNoOp() {
    }

    public static void applyOrigin(CreateCredentialRequest.Builder builder, String origin) {
        // The builder is changed in place, so its return value is not needed.
        builder.setOrigin(origin);
    }

    public static void createGetCredentialBuilder(Bundle bundle) {
        new GetCredentialRequest.Builder(bundle);
    }

}
