/*
 * Runs an account's calendar sync on request. It checks storage, a forced-sync extra and the
 * account's calendar setting, then pages through the server's calendar list so each calendar
 * exists on the device, collects locally dirty events and hands them to syncEvents. syncEvents
 * uploads those events with its first page request, pages through server event changes and writes
 * them in one batch. The two methods share mEventsSyncCompleted, which syncEvents resets and sets;
 * onPerformSync checks it before saving the initial-load flag and the revision and time markers.
 * Any failure leaves those markers unchanged, so the next run asks for changes from the same
 * revision.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.CalendarEvent;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.DeviceCalendarWrapper;
import com.norlatra.Wrappers.NetworkWrappers.SyncCalendarsNetworkWrapper;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarItemModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.CalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResCalendarRootModel;
import com.norlatra.retrofitHelper.netModel.calendarModel.ResItem;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.ParseException;

/**
 * Reports Calendars as its type; the base class supplies the cancel flag, the status setters and
 * the per-account marker storage used below.
 */
public class CalendarSyncAdapter extends BaseSyncAdapter {

    // Set by syncEvents once it has read all event pages and written them
    private boolean mEventsSyncCompleted;

    /**
     * Construct a CalendarSyncAdapter.
     *
     * @param context        The context this synchronizer runs in
     * @param autoInitialize passed on to the base sync adapter
     */
    public CalendarSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        setSyncType(SyncType.Calendars);
        setSyncStatus(SyncStatus.NotStarted);
    }

    /**
     * Get the sync type of this adapter.
     *
     * @return always Calendars
     */
    @Override
    public SyncType getSyncType() {
        return SyncType.Calendars;
    }

    /**
     * Get the sync status of this adapter.
     *
     * @return always Unknown
     */
    @Override
    public SyncStatus getSyncStatus() {
        return SyncStatus.Unknown;
    }

    /**
     * The early exits come before the try block. On low storage, a request without force, or an
     * unknown or calendar-disabled account, the status is left as it was and the finally block
     * does not run.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.i("SyncProcess", "CalendarSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Check if local storage space is running out
        if (StorageUtils.isInternalStorageSpaceRunningOut()) {
            Log.i("SyncProcess", "CalendarSyncAdapter LOW STORAGE!");

            return;
        }

        // Only explicitly forced requests go on: a missing force extra reads as false and ends the
        // sync here.
        boolean mExpedited = extras.getBoolean("force", false);
        if (!mExpedited) {
            return;
        }

        // account.name is looked up as the email of the app's own account record, whose token and
        // member id are passed with every request below.
        AccountEngine mAccountEngine = new AccountEngine();
        com.norlatra.Model.Account accountModel = mAccountEngine.getAccountByEmail(account.name);
        if (accountModel == null || !accountModel.getCalendarsSynchronizable()) {
            return;
        }

        setSyncStatus(SyncStatus.InProgress);

        long latestVersionWeSeenInServer;
        try {
            // Checked before any network call, so a cancel that arrived during the checks above
            // goes straight to the finally block.
            if (isSyncCanceled()) {
                throw new InterruptedException();
            }

            // Last server revision stored for this account
            latestVersionWeSeenInServer = getServerSyncMarker(account, "ACCOUNT_CALENDAR_SERVER_TIME");
            boolean isInitialSyncLoading = false;

            // Whether the calendars were loaded before
            boolean bInitiallyLoaded = isInitiallyLoaded(account, "SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY");

            SyncCalendarsNetworkWrapper syncCalendarsNetworkWrapper = new SyncCalendarsNetworkWrapper(getContext());

            List<CalendarEvent> calendarEvents = new ArrayList<>();

            // Starts at -1 so the first page's maxrev replaces it. If no page arrives it stays -1,
            // and the final marker then takes the events revision.
            long nMaxRevisionOnAllPages = -1;
            long nCountSizeOnLastPage = 0;
            long memberId = 0;
            int nNextLoadingPageNumber = 1;
            // Load calendar pages until the server returns an empty page
            do {
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync Canceled while initial loading");
                }

                // Requests 100 calendars per page; !bInitiallyLoaded asks for a full first load,
                // and the stored revision is passed along.
                CalendarRootModel calendarRootModel = syncCalendarsNetworkWrapper.initialCalendarEventLoading(
                        account.name, accountModel.getToken(), nNextLoadingPageNumber, 100, true,
                        accountModel.getMemberId(), !bInitiallyLoaded, latestVersionWeSeenInServer);

                if (null != calendarRootModel) {
                    nCountSizeOnLastPage = calendarRootModel.getCount();

                    long nMaxRevisionOnLastPage = calendarRootModel.getMaxrev();
                    Log.d("SyncProcess", "nMaxRevisionOnLastPage " + nMaxRevisionOnLastPage);

                    if (nMaxRevisionOnLastPage > nMaxRevisionOnAllPages) {
                        nMaxRevisionOnAllPages = nMaxRevisionOnLastPage;
                    }

                    List<CalendarItemModel> calendarItemModels = calendarRootModel.getItems();
                    // Overwritten by each page, so the member id from the last non-null page is
                    // the one used to look up dirty events.
                    memberId = calendarRootModel.getMemberId();

                    if (!calendarItemModels.isEmpty()) {
                        for (CalendarItemModel item : calendarItemModels) {
                            // Makes sure a device calendar exists for each listed calendar under
                            // this account and member id before any events are written into it.
                            DeviceCalendarWrapper.ensureCalendarExists(getContext(), account, item, memberId);
                        }
                    }
                }

                // A null response or an empty page ends the loop.
                if (null == calendarRootModel || 0 == nCountSizeOnLastPage) {
                    break;
                }

                // Unlike syncEvents, this loop stops only on an empty page or a null response, not
                // on a short page, so a short page is followed by one more request.
                nNextLoadingPageNumber++;
            } while (true);

            // Dirty events are read only after the calendars are ensured; syncEvents uploads this
            // same list with its first event request.
            List<CalendarEvent> dirtyCalendarEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), account, memberId);
            if (isSyncCanceled()) {
                throw new InterruptedException("Sync Canceled before update calendar events in CalendarProvider");
            }

            // Event sync runs in initial mode exactly when the calendars had not been marked as
            // loaded before this run.
            isInitialSyncLoading = !bInitiallyLoaded;
            // Sync events:
            long ServerSyncVersion = syncEvents(account,
                    accountModel,
                    latestVersionWeSeenInServer,
                    dirtyCalendarEvents,
                    isInitialSyncLoading);
            // A cancel, a missing response or an unfinished event sync all end here, before the
            // initial-load flag and both markers are written.
            if (!mEventsSyncCompleted) {
                throw new InterruptedException("Events sync did not complete");
            }

            //after loading calendars
            setInitiallyLoaded(account, "SYNC_INITIAL_CALENDAR_LOADED_MARKER_KEY", true);

            // syncEvents clears this same list once it gets its first non-null response, and
            // without a response the throw above skips this step.
            if (dirtyCalendarEvents.size() > 0) {
                Log.d("SyncProcess", "dirtyCalendarEvents");
                DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
            }

            // Set last time marker
            setServerSyncMarker(account, "ACCOUNT_CALENDAR_SERVER_TIME",
                    nMaxRevisionOnAllPages > ServerSyncVersion ? nMaxRevisionOnAllPages : ServerSyncVersion);

            // Written after the revision marker above, which keeps the larger of the calendar
            // pages' maxrev and the revision returned by syncEvents; for example, 120 and 95 store
            // 120. This marker holds wall-clock milliseconds.
            setServerSyncMarker(account, "ACCOUNT_CALENDAR_LAST_SYNC", System.currentTimeMillis());
        } catch (ParseException e) {
            Log.e("SyncProcess", "ParseException", e);
            // Only parse failures are counted in syncResult; interruptions are logged and add
            // nothing to the stats.
            syncResult.stats.numParseExceptions++;
        } catch (InterruptedException e) {
            Log.e("SyncProcess", "InterruptedException", e);
        } finally {
            // Runs on every exit from the try block. It clears any pending cancel request and
            // returns the status to NotStarted.
            setIsSyncCanceled(false);
            setSyncStatus(SyncStatus.NotStarted);
        }
    }

    /**
     * Pages through server event changes and writes them to the calendar provider in one batch.
     * Returns the highest revision seen, never lower than maxRevisionFoundWhileLastSync. If
     * cancelled or the server does not respond, it returns maxRevisionFoundWhileLastSync and
     * writes nothing.
     */
    private long syncEvents(Account account,
                            com.norlatra.Model.Account accountModel,
                            long maxRevisionFoundWhileLastSync,
                            List<CalendarEvent> dirtyCalendarEvents,
                            boolean isInitialSyncLoading) {
        SyncCalendarsNetworkWrapper syncCalendarsNetworkWrapper = new SyncCalendarsNetworkWrapper(getContext());
        List<CalendarEvent> calendarEventItemsList = new ArrayList<>();

        long countSizeOnLastPage = 0;
        int nPageNumber = 1;

        // Starts from the caller's revision, so the returned value can only stay the same or move
        // up from it.
        long maxRevision = maxRevisionFoundWhileLastSync;
        long memberId = 0;
        // Reset first so that a true value left from an earlier run cannot pass the caller's check
        // after this run fails.
        mEventsSyncCompleted = false;

        try {
            do {
                if (isSyncCanceled()) {
                    throw new InterruptedException("Sync Canceled while loading");
                }

                // Every request carries the original revision, not the raised maxRevision, plus
                // whatever is left in dirtyCalendarEvents, which is empty after the first
                // response.
                ResCalendarRootModel calendarRootModelRes = syncCalendarsNetworkWrapper.syncCalendarEvents(
                        account,
                        accountModel.getToken(),
                        maxRevisionFoundWhileLastSync,
                        nPageNumber,
                        100,
                        dirtyCalendarEvents,
                        accountModel.getMemberId(),
                        accountModel.getAccountEmail(),
                        isInitialSyncLoading);

                if (calendarRootModelRes == null) {
                    // Caught below: nothing is written, mEventsSyncCompleted stays false and the
                    // caller's revision is returned.
                    throw new InterruptedException("No server response while loading");
                }

                if (calendarRootModelRes != null) {
                    if (dirtyCalendarEvents.size() > 0) {
                        DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
                        // Emptying the caller's own list means later pages do not upload these
                        // events again.
                        dirtyCalendarEvents.clear();
                    }

                    // A page holding exactly 100 items, the requested page size, keeps the loop
                    // going; a shorter page, including an empty one, ends it once it has been
                    // processed.
                    countSizeOnLastPage = calendarRootModelRes.getCount();

                    long nMaxRevisionOnLastPage = calendarRootModelRes.getMaxrev();

                    // A newer revision restarts paging from the first page
                    if (nMaxRevisionOnLastPage > maxRevision) {
                        maxRevision = nMaxRevisionOnLastPage;
                        // Example: starting at revision 50, page 3 reporting maxrev 80 raises
                        // maxRevision to 80 and goes back to page 1; when page 1 then reports 80,
                        // paging moves on to page 2.
                        nPageNumber = 1;
                    } else {
                        nPageNumber++;
                    }

                    List<ResItem> calendarModelList = calendarRootModelRes.getItems();
                    memberId = calendarRootModelRes.getMemberId();

                    if (null != calendarModelList) {
                        for (ResItem model : calendarModelList) {
                            CalendarEvent calendarModel = CalendarEvent.valueOf(model, accountModel.getMemberId());
                            // Items already collected are skipped by CalendarEvent equality, which
                            // matters because restarting at page 1 can repeat items already read.
                            if (!calendarEventItemsList.contains(calendarModel)) {
                                calendarEventItemsList.add(calendarModel);
                            }
                        }
                    }
                }
            } while (countSizeOnLastPage == 100);

            // All collected events are written in one call, tagged with the highest revision seen.
            DeviceCalendarWrapper.updateEvents(getContext(), account.name, calendarEventItemsList, maxRevision);

            // Dirty rows are read again after the write, for the memberId of the last response,
            // and their sync flags are cleared.
            dirtyCalendarEvents = DeviceCalendarWrapper.getDirtyEvents(getContext(), account, memberId);
            if (dirtyCalendarEvents.size() > 0) {
                DeviceCalendarWrapper.clearSyncFlags(getContext(), dirtyCalendarEvents, account.name, account.type);
                dirtyCalendarEvents.clear();
            }

            mEventsSyncCompleted = true;
            return maxRevision;
        } catch (InterruptedException e) {
            Log.e("SyncProcess", "InterruptedException", e);
        }

        // Reached only through the catch, so a cancel or a missing response reports the caller's
        // revision unchanged.
        return maxRevisionFoundWhileLastSync;
    }
}
