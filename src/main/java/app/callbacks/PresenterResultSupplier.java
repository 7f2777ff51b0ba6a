/*
 * Packs a presenter, a list and a flag into an rx Func0, so that one of four builder methods runs
 * only when call() is invoked, with kind choosing which.
 */
package app.callbacks;

import com.norlatra.helper.SignatureSettingUIMapper;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFolderPresenter;
import com.norlatra.mvp.smart_notifications.specific_senders.SpecificSendersPresenter;
import com.norlatra.mvp.smart_notifications.specific_sound.SpecificSoundsPresenter;

import java.util.List;

import rx.functions.Func0;

public final class PresenterResultSupplier implements Func0 {
    /**
     * Typed Object because one class serves four presenter types; the cast made in call() must
     * agree with kind.
     */
    public final Object presenter;
    public final List list;
    public final boolean flag;
    public final int kind;

    public PresenterResultSupplier(Object presenter, List list, boolean flag, int kind) {
        this.kind = kind;
        this.presenter = presenter;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final Object call() {
        // Kinds 0 to 2 select the folder, senders and sounds presenters; 3 and any other value go
        // to SignatureSettingUIMapper. A presenter of the wrong type fails with ClassCastException
        // only at call time.
        switch (kind) {
            case 0:
                return SpecificFolderPresenter.prepareListObservable((SpecificFolderPresenter) presenter, list, flag);
            case 1:
                return SpecificSendersPresenter.buildSenderItems((SpecificSendersPresenter) presenter, list, flag);
            case 2:
                return SpecificSoundsPresenter.buildSoundItems((SpecificSoundsPresenter) presenter, list, flag);
            default:
                return SignatureSettingUIMapper.buildSignatureItems((SignatureSettingUIMapper) presenter, list, flag);
        }
    }
}
