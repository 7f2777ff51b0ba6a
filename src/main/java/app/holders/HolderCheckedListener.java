/*
 * Relays a CompoundButton's checked-state change to one of four static handlers selected by
 * variant, and each handler gets the button and its new state. The target is stored as a plain
 * Object and is cast only when the event arrives. Variants 0 and 1 cast it to a holder class,
 * while 2 and 3 cast it to a presenter interface.
 */
package app.holders;

import android.widget.CompoundButton;

import com.norlatra.Adapters.holder.SignatureAutoInsertViewHolder;
import com.norlatra.Adapters.holder.SignatureChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificFolderChangeStateViewHolder;
import com.norlatra.Adapters.holder.settings.smart_notifications.SpecificSenderChangeStateViewHolder;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;
import com.norlatra.mvp.smart_notifications.specific_folder.ISpecificFolderPresenter;

public final class HolderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    /**
     * Its runtime type must match the variant. A mismatch, such as a
     * SignatureChangeStateViewHolder paired with variant 0, fails with ClassCastException at the
     * first change, not at construction.
     */
    public final Object target;

    public HolderCheckedListener(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (variant) {
            case 0:
                SignatureAutoInsertViewHolder.onCheckedChanged((SignatureAutoInsertViewHolder) target, compoundButton, isChecked);
                return;
            case 1:
                SignatureChangeStateViewHolder.onCheckedChanged((SignatureChangeStateViewHolder) target, compoundButton, isChecked);
                return;
            case 2:
                SpecificFolderChangeStateViewHolder.onEnableFromSpecificFoldersChanged((ISpecificFolderPresenter) target, compoundButton, isChecked);
                return;
            case 3:
                SpecificSenderChangeStateViewHolder.onEnableFromSpecificSendersChanged((IBaseSpecificPresenter) target, compoundButton, isChecked);
                return;
            // Every variant above 3 stood for the Chip's own relay of the change to its listeners,
            // which it keeps private with no public way in, so nothing is done here.
            default:
                return;
        }
    }
}
