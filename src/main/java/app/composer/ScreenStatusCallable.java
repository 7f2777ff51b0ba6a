/*
 * Callable that reads one piece of account or settings state, chosen by the opcode fixed at
 * construction, so the read happens only when a caller invokes call. Each case delegates to a
 * static method with no arguments and returns its result unchanged. The opcode is its only state.
 */
package app.composer;

import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.mvp.composer_screen.ComposerScreenModel;
import com.norlatra.mvp.headermessagescreen.HeaderMessageDetailModel;
import com.norlatra.mvp.main_screen.MainScreenModel;
import com.norlatra.mvp.quickreply.QuickReplyModel;
import com.norlatra.mvp.searchscreen.SearchScreenModel;
import com.norlatra.utils.ResyncUtils;

import java.util.concurrent.Callable;

public final class ScreenStatusCallable implements Callable {

    public final int opcode;

    public ScreenStatusCallable(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object call() throws Exception {
        // Opcodes 0 to 8 each select one source, and any other value, not only 9, returns the
        // signature setting. Exceptions thrown by a delegate propagate out of call.
        switch(opcode) {
            case 0:
                return ComposerScreenModel.getCurrentAccount();
            case 1:
                return HeaderMessageDetailModel.getQuickResponsesValue();
            case 2:
                return HeaderMessageDetailModel.getQuickReplyValue();
            case 3:
                return MainScreenModel.fetchAllDisabledAccounts();
            case 4:
                return MainScreenModel.fetchAllEnabledAccounts();
            case 5:
                return ResyncUtils.isAnyAccountResync();
            case 6:
                return QuickReplyModel.fetchCurrentFromAccount();
            case 7:
                return SearchScreenModel.loadCurrentAccount();
            case 8:
                return M2WUserSettingsWrapper.getSignatureAutoInsert();
            default:
                return M2WUserSettingsWrapper.getSignatureSetting();
        }
    }
}
