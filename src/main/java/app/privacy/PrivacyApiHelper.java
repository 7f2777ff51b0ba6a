package app.privacy;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;

// Only instantiates the ad services request builders; the results are discarded.
public abstract class PrivacyApiHelper {

	/**
	 * Static only; the builder is constructed and dropped, so nothing is returned.
	 */
	public static void createDeletionRequestBuilder() {
		new DeletionRequest.Builder();
	}

	public static void createTopicsRequestBuilder() {
		new GetTopicsRequest.Builder();
	}

	public static void noOp() {

	}
}
