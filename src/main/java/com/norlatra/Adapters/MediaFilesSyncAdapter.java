/*
 * Sync adapter of the photo sync type. It always reports an Unknown status, and when run it only
 * logs the account and whether internal or external storage is running low. It performs no other
 * work.
 */
package com.norlatra.Adapters;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.utils.Log;

public class MediaFilesSyncAdapter extends BaseSyncAdapter {
    public MediaFilesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.i("SyncProcess", "MediaFilesSyncAdapter()");
    }

    @Override
    public SyncStatus getSyncStatus() {
        return SyncStatus.Unknown;
    }

    @Override
    public SyncType getSyncType() {
        return SyncType.Photos;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult)
    {
        Log.i("SyncProcess", "MediaFilesSyncAdapter Account name: " + account.name + " Account type: " + account.type);

        // Low space on either storage is enough to log the warning. The method still returns
        // normally and never touches syncResult or the provider.
        if(StorageUtils.isInternalStorageSpaceRunningOut() || StorageUtils.isExternalStorageSpaceRunningOut())
        {
            Log.i("SyncProcess", "MediaFilesSyncAdapter LOW STORAGE!");
        }
    }

}
