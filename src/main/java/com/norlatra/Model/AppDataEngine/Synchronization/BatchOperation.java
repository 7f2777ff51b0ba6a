package com.norlatra.Model.AppDataEngine.Synchronization;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;

import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects content provider operations for one authority and applies them in one batch. Back
 * references index into the operations pending since the last execute.
 */
public class BatchOperation {

    private static final String TAG = "BatchOperation";

    private final ContentResolver m_Resolver;
    private final String m_strAuthority;
    private final ArrayList<ContentProviderOperation> m_arrOperations = new ArrayList<>();

    public BatchOperation(ContentResolver resolver, String authority) {
        m_Resolver = resolver;
        m_strAuthority = authority;
    }

    public int size() {
        return m_arrOperations.size();
    }

    public void add(ContentProviderOperation operation) {
        m_arrOperations.add(operation);
    }

    /**
     * Applies the pending operations and empties the batch; a failed batch is logged and dropped.
     */
    public List<Uri> execute() {
        List<Uri> resultUris = new ArrayList<>();
        if (m_arrOperations.isEmpty()) {
            return resultUris;
        }
        try {
            ContentProviderResult[] results = m_Resolver.applyBatch(m_strAuthority, m_arrOperations);
            for (ContentProviderResult result : results) {
                resultUris.add(result.uri);
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "storing batch failed", e);
        }
        m_arrOperations.clear();
        return resultUris;
    }
}
