/*
 * Registers the current Firebase messaging token with the server for the account named by the
 * "args_value" extra. The token is fetched asynchronously. On success a new thread checks the
 * stored registration flag and calls registerDeviceInServer only when the device is not yet
 * registered and the token is non-empty. A missing account, a failed token task or an exception
 * inside the thread ends the work with at most a printed stack trace.
 */
package com.norlatra.action;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;

public class RegisterDeviceOnServerAction implements IAction {

    @Override
    public void use(Intent intent) {

        // Defaults to -1 when the extra is absent. The lookup then decides: if no account matches,
        // the method returns before asking for a token.
        final long memberId = intent.getLongExtra("args_value", -1);

        final AccountEngine engine = new AccountEngine();
        final Account account = engine.getAccountByMemberId(memberId);

        if(account == null) {
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new FCM registration token
                        final String gcmDeviceId = task.getResult();

                        // Task completion listeners added without an executor run on the main
                        // thread, so the registration check and the server call are moved to a
                        // separate thread.
                        new Thread(new Runnable(){
                            public void run() {
                                try {
                                    boolean isDeviceRegistered = engine.getIsRegisterDevice(account.getMemberId());
                                    // The null check must stay before isEmpty; otherwise a null
                                    // token would throw inside the thread.
                                    if ((gcmDeviceId != null) && !isDeviceRegistered && !gcmDeviceId.isEmpty()) {
                                        engine.registerDeviceInServer(account, gcmDeviceId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
    }
}
