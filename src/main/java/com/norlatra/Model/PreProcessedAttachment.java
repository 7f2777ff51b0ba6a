/*
 * Pairs an Attachment with the id of the operation it belongs to; both fields are final and set
 * once in the constructor.
 */
package com.norlatra.Model;

public class PreProcessedAttachment {
    private final long mOperationId;
    private final Attachment attachment;

    public PreProcessedAttachment(long operationId, Attachment attachment){
        mOperationId = operationId;
        this.attachment = attachment;
    }

    public Attachment getAttachment(){
        return attachment;
    }

    public long getOperationId(){
        return mOperationId;
    }
}
