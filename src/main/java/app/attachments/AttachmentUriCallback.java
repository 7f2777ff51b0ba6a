/*
 * Rx callback that keeps one Uri with its AttachmentController and pairs it with each emitted
 * Attachment. apply returns the preprocessing result, and call adds the file and starts its
 * preprocessing.
 */
package app.attachments;

import android.net.Uri;

import com.norlatra.Model.Attachment;
import com.norlatra.controller.AttachmentController;

import rx.functions.Action1;

public final class AttachmentUriCallback implements Action1 {

    public final AttachmentController controller;

    public final Uri uri;

    public AttachmentUriCallback(AttachmentController controller, Uri uri) {
        this.controller = controller;
        this.uri = uri;
    }

    // Mapping half; it cannot share the name call(Object) with the void action below.
    public Object apply(Object value) {
        // The value must be an Attachment or the cast throws; the Uri is the one captured at
        // construction, not taken from the emission.
        return AttachmentController.preProcessAttachmentEngine(controller, uri, (Attachment) value);
    }

    @Override
    public void call(Object value) {
        AttachmentController.addAttachedFileAndPreProcess(controller, uri, (Attachment) value);
    }
}
