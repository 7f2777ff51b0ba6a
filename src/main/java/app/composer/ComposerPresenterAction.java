/*
 * Rx action and mapper bound to a ComposerScreenPresenter, one instance per opcode, that routes
 * emitted values into the presenter's handlers for replies, drafts, drive files, sync status and
 * errors. apply serves the mapping opcodes and call the consuming ones. The opcode chosen at
 * construction decides both which handler runs and which type the value is cast to.
 */
package app.composer;

import com.norlatra.Model.Account;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.Message;
import com.norlatra.Model.transmitingdata.PrepareDraftMessageData;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;

import rx.functions.Action1;

public final class ComposerPresenterAction implements Action1 {

    public final int opcode;

    public final ComposerScreenPresenter presenter;

    public ComposerPresenterAction(ComposerScreenPresenter presenter, int opcode) {
        this.opcode = opcode;
        this.presenter = presenter;
    }

    // Mapping half; it cannot share the name call(Object) with the void action below.
    public Object apply(Object value) {
        // Only opcode 7 maps an Account; every other opcode treats the value as a Long and
        // searches contacts with it.
        switch(opcode) {
            case 7:
                return ComposerScreenPresenter.resolveAccount(presenter, (Account) value);
            default:
                return ComposerScreenPresenter.searchContactsForMember(presenter, (Long) value);
        }
    }

    @Override
    public void call(Object value) {
        // Opcodes 0 to 10 except 7 each select one handler, and 7 is absent because it belongs to
        // apply. An opcode-7 instance, or any value above 10, therefore lands in the default
        // branch and casts the value to Throwable. Opcodes 6 and 8 also expect a Throwable, while
        // 10 expects a Boolean.
        switch(opcode) {
            case 0:
                ComposerScreenPresenter.handleReplyMessage(presenter, (Message) value);
                break;
            case 1:
                ComposerScreenPresenter.handleDriveFilesLoaded(presenter, (M2WDriveAttachmentDialogModel) value);
                break;
            case 2:
                ComposerScreenPresenter.handleSyncStatusChanged(presenter, (Account) value);
                break;
            case 3:
                ComposerScreenPresenter.handleReplyAllMessage(presenter, (Message) value);
                break;
            case 4:
                ComposerScreenPresenter.handleReplyAllMessageReceived(presenter, (Message) value);
                break;
            case 5:
                ComposerScreenPresenter.handleDraftDataReady(presenter, (PrepareDraftMessageData) value);
                break;
            case 6:
                ComposerScreenPresenter.handleDraftSaveError(presenter, (Throwable) value);
                break;
            case 8:
                ComposerScreenPresenter.handleMessageLoadingError(presenter, (Throwable) value);
                break;
            case 9:
                ComposerScreenPresenter.handleReplyMessageReceived(presenter, (Message) value);
                break;
            case 10:
                ComposerScreenPresenter.handleDraftSaved(presenter, (Boolean) value);
                break;
            default:
                ComposerScreenPresenter.forwardError(presenter, (Throwable) value);
        }
    }
}
