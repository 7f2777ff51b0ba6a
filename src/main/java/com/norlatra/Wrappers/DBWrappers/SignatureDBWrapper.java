/*
 * Reads and writes email signatures through SignatureModel.URI. Each row has a local _id and
 * belongs to a memberId, and an "action" column is set to 2 on new rows and filtered on when
 * listing active ones. saveSignature handles both cases: it edits a passed-in signature and
 * updates it by local id, or with no signature it inserts a new row labelled with the member's
 * account email. Readers, the update and the removal hold the application sync object while
 * calling the provider.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.Signature;
import com.norlatra.db.model.SignatureModel;

import java.util.ArrayList;
import java.util.List;

public class SignatureDBWrapper
{
    /**
     * Despite its name this only updates the row whose _id equals the signature's local id. When
     * no such row exists, nothing is written.
     */
    private void insertOrUpdate(final Signature newSignature) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues contentValue = newSignature.toContentValue();
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureModel.URI, contentValue, "_id=?",
                    new String[]{Long.toString(newSignature.getLocalId())});
        }
    }

    public List<Signature> getAllActiveSignatures() {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<Signature> signatureList = new ArrayList<>();
            // Keeps every row whose action is not 3, across all members, ordered by memberId.
            final Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SignatureModel.URI, null, "action != 3",
                    null, "memberId");
            if (cursor != null)
            {
                try {
                    // A fresh cursor starts before the first row, so moveToNext alone visits every
                    // row.
                    if (cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            final Signature signature = new Signature(cursor);
                            signatureList.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return signatureList;
        }
    }

    /**
     * Unlike getAllActiveSignatures, this does not filter on action, so rows with any action value
     * for the member are returned.
     */
    public List<Signature> getAllSignaturesForCurrentUser(long mCurrentMemberId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            final List<Signature> signatureList = new ArrayList<>();
            final Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SignatureModel.URI, null, "memberId=?",
                    new String[]{String.valueOf(mCurrentMemberId)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {

                        while (cursor.moveToNext()) {
                            final Signature signature = new Signature(cursor);
                            signatureList.add(signature);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            return signatureList;
        }

    }

    /**
     * Returns null when no row has this local id. The int id is bound as its decimal string, so 5
     * becomes "5".
     */
    public Signature getSignatureById(final int localId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Signature signature = null;
            Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(SignatureModel.URI, null, "_id=?",
                    new String[]{Long.toString(localId)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        signature = new Signature(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
            return signature;
        }
    }

    public void removeSignature(final int localSignatureId) {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            Mail2WorldApplication.getAppContext().getContentResolver().delete(SignatureModel.URI, "_id=?",
                    new String[]{String.valueOf(localSignatureId)});
        }
    }

    /**
     * A non-null signature is edited in place and updated by local id; null inserts a new row for
     * memberId with the given text and name.
     */
    public void saveSignature(Signature signature, final long memberId, final String sigText, final String sigName)
    {

        if (signature != null)
        {
            signature.setName(sigName);
            signature.setText(sigText);
            signature.setMemberId(memberId);
            insertOrUpdate(signature);
        }
        else
        {
            // A null account or one in all-account mode stores "allAcc" as AccName. Otherwise the
            // account's email is stored.
            Account account = new AccountEngine().getAccountByMemberId(memberId);
            String accountEmail;
            if (account != null && !account.isAllAccountMode())
            {
                accountEmail = account.getAccountEmail();
            }
            else
            {
                accountEmail = "allAcc";
            }
            final ContentValues contentValues = new ContentValues();
            contentValues.put("text", sigText);
            contentValues.put("name", sigName);
            contentValues.put("AccName", accountEmail);
            contentValues.put("memberId", memberId);
            // New rows get action 2, IsRich "1" and IsDefault "0"; the two flags are written as
            // strings.
            contentValues.put("action", 2);
            contentValues.put("IsRich", "1");
            contentValues.put("IsDefault", "0");
            Mail2WorldApplication.getAppContext().getContentResolver().insert(SignatureModel.URI, contentValues);
        }
    }

    public Signature updateSignatureText(final Signature signature)
    {
        synchronized (Mail2WorldApplication.getSyncObject()) {
            ContentValues values = signature.toContentValue();
            // Puts the signature's text under "text" again, after toContentValue has built the
            // rest of the values.
            values.put("text", signature.getText());
            Mail2WorldApplication.getAppContext().getContentResolver().update(SignatureModel.URI, values, "_id=?", new String[]{Long.toString(signature.getLocalId())});
        }
        return signature;
    }
}
