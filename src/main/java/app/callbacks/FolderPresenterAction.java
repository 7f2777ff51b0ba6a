/*
 * Adapts three static SpecificFolderPresenter handlers to an rx Action1, with kind choosing which
 * handler receives each emitted value.
 */
package app.callbacks;

import com.norlatra.Model.Notification;
import com.norlatra.mvp.smart_notifications.specific_folder.SpecificFolderPresenter;

import java.util.List;

import rx.functions.Action1;

public final class FolderPresenterAction implements Action1 {
    public final int kind;
    public final SpecificFolderPresenter presenter;

    public FolderPresenterAction(SpecificFolderPresenter presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    @Override
    public final void call(Object value) {
        // value is cast to match the chosen handler: List for kind 0 and for any kind above 1,
        // Notification for kind 1. A mismatch throws ClassCastException only when call runs, not
        // at construction.
        switch (kind) {
            case 0:
                SpecificFolderPresenter.onFoldersLoaded(presenter, (List) value);
                break;
            case 1:
                SpecificFolderPresenter.onNotificationLoaded(presenter, (Notification) value);
                break;
            default:
                SpecificFolderPresenter.showAdapterData(presenter, (List) value);
                break;
        }
    }
}
