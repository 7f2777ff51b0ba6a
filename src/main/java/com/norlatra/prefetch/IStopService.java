package com.norlatra.prefetch;

/**
 * Told by ContentDownloadThread when its download loop ends, so the owning service can stop.
 */
public interface IStopService {

    void stopService();
}
