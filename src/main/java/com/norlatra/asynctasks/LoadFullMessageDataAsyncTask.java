package com.norlatra.asynctasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.DBWrappers.MessageDBWrapper;
import com.norlatra.Wrappers.DBWrappers.SearchMessageDBWrapper;

import java.lang.ref.WeakReference;

/**
 * Reads a downloaded message in full and hands its subject and text to the system share sheet.
 * The screen is held weakly, so a screen closed meanwhile shares nothing.
 */
public class LoadFullMessageDataAsyncTask extends AsyncTask<Void, Void, Message> {

    private final String m_strMessageId;
    private final WeakReference<Context> m_Context;

    public LoadFullMessageDataAsyncTask(String messageId, Context context) {
        m_strMessageId = messageId;
        m_Context = new WeakReference<>(context);
    }

    @Override
    protected Message doInBackground(Void... voids) {
        // Search results live in their own table, which is read when the main table lacks the id.
        Message message = new MessageDBWrapper().getByID(m_strMessageId);
        if (message == null) {
            message = new SearchMessageDBWrapper().getByID(m_strMessageId);
        }
        return message;
    }

    @Override
    protected void onPostExecute(Message message) {
        Context context = m_Context.get();
        if (context == null || message == null || isCancelled()) {
            return;
        }
        String text = message.getBodyText();
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(message.getBodyHTML())) {
            text = android.text.Html.fromHtml(message.getBodyHTML()).toString();
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, message.getSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }
}
