/*
 * Holds one scheduled cancelable operation: its numeric id, the ScheduledFuture that will run it,
 * and the Thread subclass task to execute. Equality looks only at the id, so two instances with
 * the same id other than -1 are equal whatever their future or task.
 */
package com.norlatra.cancalableoperation.operations;

import java.util.concurrent.ScheduledFuture;

public class CancelableOperationInfo<T extends Thread> {

	private long mOperationId;
	private ScheduledFuture mScheduledFuture;
	private T mTask;

	public CancelableOperationInfo( long operationId , ScheduledFuture scheduledFuture , T task ) {

		// Set the Operation unique Id.
		mOperationId = operationId;

		// Set the scheduled Future.
		mScheduledFuture = scheduledFuture;

		// Set the cancelable task
		mTask = task;
	}

	public ScheduledFuture getScheduledFuture() {

		return mScheduledFuture;
	}

	public T getTask() {

		return mTask;
	}

	public long getOperationId() {
		return mOperationId;
	}

	/**
	 *  An operation id of -1 never matches.
	 */
	@Override
	public boolean equals(final Object other) {
		if (other == null) {

			return false;
		}

		long otherOperationId = ((CancelableOperationInfo) other).getOperationId();

		// The -1 test is made on the other object's id, and a -1 on this side also fails because
		// the ids must then be equal.
		if ( (otherOperationId != -1L) &&
				(otherOperationId == getOperationId()) ) {
			return true;
		}

		return false;
	}
}
