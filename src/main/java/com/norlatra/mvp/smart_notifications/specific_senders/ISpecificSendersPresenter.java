/*
 * Binds the shared specific-list presenter to SpecificSender and adds removal, which takes the row
 * position along with the entity.
 */
package com.norlatra.mvp.smart_notifications.specific_senders;

import com.norlatra.Model.SpecificSender;
import com.norlatra.mvp.smart_notifications.IBaseSpecificPresenter;

public interface ISpecificSendersPresenter extends IBaseSpecificPresenter<SpecificSender> {

    void removeSpecificSender(SpecificSender specificSender, int position);
}
