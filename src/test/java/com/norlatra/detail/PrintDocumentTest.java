package com.norlatra.detail;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The document that printing a message hands to the print service: the header table, then the
 * body, whose plain text is escaped when there is no HTML body.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintDocumentTest {

    @Test
    public void printDocumentHoldsTheHeaderTableAndTheEscapedBody() {
        Context context = ApplicationProvider.getApplicationContext();
        Message message = new Message();
        message.setMessageId("m-print");
        message.setSubject("Lunch on Friday?");
        message.setSubjectDisplayText("Lunch on Friday?");
        message.setFromName("Bob Baker");
        message.setFromEmail("bob@mail.example");
        message.setToEmail("alice@mail.example");
        message.setBodyText("Noon <by the river>\nBob");

        String html = PageMessageDetailsFragment.buildPrintDocument(message, context);

        assertTrue(html, html.contains("<table"));
        assertTrue(html, html.contains("Lunch on Friday?"));
        assertTrue(html, html.contains("bob@mail.example"));
        assertTrue(html, html.contains("Noon &lt;by the river&gt;<br>Bob"));
    }
}
