/*
 * Runs one-off background actions on the IntentService worker thread. Each static helper builds an
 * explicit intent for this service with an action string and an optional extra, then hands it to
 * Utils.getServiceForApi. onHandleIntent looks the action up in a map of IAction handlers built in
 * the constructor and passes the whole intent to that handler's use method. Intents are handled
 * one at a time, and an action with no handler is ignored.
 */
package com.norlatra.Services;

import android.app.IntentService;
import android.content.Intent;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.action.BlockMultiplySender;
import com.norlatra.action.DeleteAccountAction;
import com.norlatra.action.IAction;
import com.norlatra.action.LoadSearchTips;
import com.norlatra.action.RegisterDeviceOnServerAction;
import com.norlatra.action.SaveNonSendDraftAction;
import com.norlatra.action.SetQuickReplyViewSettingAction;
import com.norlatra.action.UpdateAccountAliases;

import java.util.HashMap;

public class BackgroundOperation extends IntentService {
    public static final String TAG = BackgroundOperation.class.getName();

    public static void deleteAccount(final Long id) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("DELETE_ACCOUNT");
        // DeleteAccountAction is expected to read the account id from ID_FOR_DELETION.
        intent.putExtra("ID_FOR_DELETION", id);
        Utils.getServiceForApi(intent);
    }

    public static void loadSearchTips(String query) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        // The action string is spelled exactly as it is keyed in mActions; both must match for the
        // search tips to load.
        intent.setAction("LOAD_SIRCH_TIPS");
        intent.putExtra("SEARCH_STRING", query);
        Utils.getServiceForApi(intent);
    }

    public static void registerDeviceOnServer(long memberId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("register_device_on_server");
        // args_value is the shared extra key for the register and alias actions; each handler
        // reads its own value from it.
        intent.putExtra("args_value", memberId);
        Utils.getServiceForApi(intent);
    }

    public static void startCheckForUpdate() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("check_for_update");
        Utils.getServiceForApi(intent);
    }

    public static void startSaveNonSendDraft() {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("save_non_send_draft");
        Utils.getServiceForApi(intent);
    }

    public static void updateAccountAliases(long accountId) {
        Intent intent = new Intent(Mail2WorldApplication.getAppContext(), BackgroundOperation.class);
        intent.setAction("update_account_aliases");
        intent.putExtra("args_value", accountId);
        Utils.getServiceForApi(intent);
    }

    /**
     * Keys are intent action strings, and a lookup is case-sensitive, so every helper's action
     * must match one of these keys exactly.
     */
    private final HashMap<String, IAction> mActions = new HashMap<>();

    public BackgroundOperation() {
        // TAG names the IntentService worker thread.
        super(TAG);
        mActions.put("register_device_on_server", new RegisterDeviceOnServerAction());
        mActions.put("block_multiply_sender", new BlockMultiplySender());
        mActions.put("save_non_send_draft", new SaveNonSendDraftAction());
        mActions.put("SET_QUICK_REPLY_VIEW", new SetQuickReplyViewSettingAction());
        mActions.put("DELETE_ACCOUNT", new DeleteAccountAction());
        mActions.put("LOAD_SIRCH_TIPS", new LoadSearchTips());
        mActions.put("update_account_aliases", new UpdateAccountAliases());
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();
        // A null or unknown action finds no handler and the intent is dropped.
        final IAction actionFunc = mActions.get(action);
        if (actionFunc != null) {
            actionFunc.use(intent);
        }
    }
}
