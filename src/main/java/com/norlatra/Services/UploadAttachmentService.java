/*
 * Uploads a list of attachments to the M2W drive for one account in the background.
 * uploadAttachToM2WDrive packs the attachment list and the member id into an intent and enqueues
 * it. onHandleWork looks up the account by member id and uploads each file in turn on the worker
 * thread through M2WDriveEngine.uploadFile. After each file it posts a success or failure toast to
 * the main thread.
 */
package com.norlatra.Services;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.M2WDriveEngine;
import com.norlatra.R;
import com.norlatra.utils.AttachInfo;

import java.util.ArrayList;

public class UploadAttachmentService extends JobIntentService {

  public static void uploadAttachToM2WDrive(ArrayList<AttachInfo> uris, long memberId) {
    Intent intent = new Intent(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class);
    intent.setAction("ACTION_INTENT_UPLOAD");
    intent.putExtra("ARGS_ARR_URI", uris);
    intent.putExtra("ARGS_LONG_MEMBERID", memberId);
    // JobIntentService requires the same job id on every enqueue for a given service class, so any
    // other caller must also use 1001.
    JobIntentService.enqueueWork(Mail2WorldApplication.getAppContext(), UploadAttachmentService.class, 1001, intent);
  }

  @Override
  public void onHandleWork(@NonNull Intent intent) {
    // If the member id extra is missing, the lookup uses 0.
    final Account account = new AccountEngine().getAccountByMemberId(intent.getLongExtra("ARGS_LONG_MEMBERID", 0));
    // Must match the ArrayList stored as a Serializable extra by uploadAttachToM2WDrive.
    ArrayList<AttachInfo> uris = (ArrayList<AttachInfo>) intent.getSerializableExtra("ARGS_ARR_URI");
    if (uris != null) {
      M2WDriveEngine m2WDriveEngine = new M2WDriveEngine();

      for (AttachInfo fileInfo : uris) {
        final String uri = fileInfo.getUri();
        final long messageId = fileInfo.getLocalId();
        final boolean isUploaded = m2WDriveEngine.uploadFile(Mail2WorldApplication.getAppContext(), uri, account, messageId);

        // Toasts are shown on the main thread, so each result is posted to a Handler on the main
        // looper instead of being shown from the worker thread. This gives one toast per file.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(Mail2WorldApplication.getAppContext(), isUploaded ? R.string.toast_file_uploaded : R.string.toast_failed_upload_file, Toast.LENGTH_SHORT).show();
          }
        });
      }
    }
  }
}
