package app.holders;

import android.widget.CompoundButton;

import com.norlatra.Adapters.holder.SignatureAutoInsertViewHolder;
import com.norlatra.Adapters.holder.SignatureChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSenderChangeStateViewHolder;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

/**
 * One checked-change listener shared by several holders. The variant decides how target is cast,
 * so a mismatched pair throws ClassCastException on the first toggle.
 */
public final class HolderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final Object target;

    public HolderCheckedListener(Object obj, int i) {
        this.variant = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.variant;
        Object obj = this.target;
        switch (i) {
            case 0:
                SignatureAutoInsertViewHolder.onCheckedChanged((SignatureAutoInsertViewHolder) obj, compoundButton, z);
                return;
            case 1:
                SignatureChangeStateViewHolder.onCheckedChanged((SignatureChangeStateViewHolder) obj, compoundButton, z);
                return;
            // Here target is a presenter, not a holder, and the holder's static handler receives
            // it directly.
            case 2:
                SpecificFolderChangeStateViewHolder.onEnableFromSpecificFoldersChanged((ISpecificFolderPresenter) obj, compoundButton, z);
                return;
            case 3:
                SpecificSenderChangeStateViewHolder.onEnableFromSpecificSendersChanged((IBaseSpecificPresenter) obj, compoundButton, z);
                return;
            // Every variant above 3 stood for the Chip's own relay of the change to its listeners,
            // which it keeps private with no public way in, so nothing is done here.
            default:
                return;
        }
    }
}
