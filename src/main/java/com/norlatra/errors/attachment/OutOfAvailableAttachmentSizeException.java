package com.norlatra.errors.attachment;

/**
 * The attachments together exceed the size allowed for one message.
 */
public class OutOfAvailableAttachmentSizeException extends RuntimeException {

    public OutOfAvailableAttachmentSizeException() {
        super();
    }
}
