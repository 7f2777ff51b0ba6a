package com.norlatra.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norlatra.callback.IInitialSyncCallback;
import com.norlatra.sync.message.initial.InitialSynchronizationThread;

import java.util.HashMap;

/**
 * Service that starts and stops initial synchronization threads, one per account member id.
 */
public class InitialSynchronizationService extends Service implements IInitialSyncCallback {
	/**
	 * Map of init sync running threads.
	 */
	private final HashMap<Long, InitialSynchronizationThread> m_arrInitSyncThreads = new HashMap<>();
	
	/**
	 * The thread is taken out of the map before it is stopped. An unknown key does nothing.
	 */
	private void stopThreadByKey(final Long lngKey) {
		if (this.m_arrInitSyncThreads.containsKey(lngKey)) {
			final InitialSynchronizationThread objThread = this.m_arrInitSyncThreads.get(lngKey);
			this.m_arrInitSyncThreads.remove(lngKey);
			objThread.stopWork();
		}
	}
	
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Running threads are detached from this callback and stopped here. Null entries are
		// skipped.
		for (final InitialSynchronizationThread objThread : this.m_arrInitSyncThreads.values()) {
			if (objThread != null) {
				objThread.removeCallback();
				objThread.stopWork();
			}
		}
		this.m_arrInitSyncThreads.clear();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			if (intent.hasExtra("KEY_COMMAND")) {
				// Command 1 starts the sync thread, command 0 stops it.
				final int command = intent.getIntExtra("KEY_COMMAND", 1);
				
				// A missing member id falls back to 0 and is treated as an ordinary key.
				final long memberId = intent.getLongExtra("EXTRA_KEY_USER_MEMBER_ID", 0);
				final Long memberIdKey = new Long(memberId);
				
				// Starting first stops any thread already kept for this member id, so the map
				// holds at most one thread per id. Command values other than 0 and 1 are ignored.
				if (1 == command) {
					this.stopThreadByKey(memberIdKey);
					
					// Start.
					final InitialSynchronizationThread objThread = new InitialSynchronizationThread(memberId, this);
					this.m_arrInitSyncThreads.put(memberId, objThread);
					objThread.start();
				}
				if (0 == command) {
					this.stopThreadByKey(memberIdKey);
				}
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
