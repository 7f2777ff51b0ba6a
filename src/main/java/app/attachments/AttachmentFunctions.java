/*
 * Rx callback bound to an AttachmentController, whose opcode picks one controller step. apply maps
 * a value to a result and call consumes a value, and each reads the same opcode with its own
 * mapping, so one instance is meant for one of the two roles.
 */
package app.attachments;

import android.net.Uri;

import com.norlatra.Model.Account;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.controller.AttachmentController;

import java.util.List;

import rx.functions.Action1;

public final class AttachmentFunctions implements Action1 {

    public final int opcode;

    public final AttachmentController controller;

    public AttachmentFunctions(AttachmentController controller, int opcode) {
        this.opcode = opcode;
        this.controller = controller;
    }

    // Mapping half; it cannot share the name call(Object) with the void action below.
    public Object apply(Object value) {
        // Opcode 0 casts the value to a Uri, 1 to a List and any other to an Account; a value of
        // another type throws ClassCastException before the controller is reached.
        switch(opcode) {
            case 0:
                return AttachmentController.assembleAttachmentFor(controller, (Uri) value);
            case 1:
                return AttachmentController.assembleAttachmentProcess(controller, (List) value);
            default:
                return AttachmentController.loadListOfFilesForAccount(controller, (Account) value);
        }
    }

    @Override
    public void call(Object value) {
        // Only opcode 3 treats the value as a PreProcessedAttachment; every other opcode,
        // including 0 to 2, expects a Uri and adds it as an attachment.
        switch(opcode) {
            case 3:
                AttachmentController.handlePreProcessedAttachment(controller, (PreProcessedAttachment) value);
                break;
            default:
                controller.addAttachment((Uri) value);
        }
    }
}
