/*
 * Static wrapper that sets a trace tag on a JobInfo.Builder.
 */
package compat.platform;

import android.app.job.JobInfo;

public abstract class JobInfoCompat {
    public static void applyTraceTag(JobInfo.Builder builder, String traceTag) {
        builder.setTraceTag(traceTag);
    }
}
