package com.norlatra.cancalableoperation.operations;

/**
 * Implemented by CancelableOperationsService: its undoable operations report through it.
 */
public interface ICancelableOperationCallback {
    void showToast(int nStringResourceID);

    void operationFinished();
}
