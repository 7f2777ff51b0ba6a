/*
 * Builds the quoted copy of an earlier message that goes under a reply or forward. There are two
 * forms: an HTML block and a plain-text block that still uses HTML entities. Both methods return
 * an empty string for a null message. Both HTML-escape the sender and recipient fields and use a
 * forward header block or a reply attribution line. Label text comes from string resources through
 * SqlClauseBuilder.appendLabel. The app language from M2WUserSettingsWrapper decides where the "on
 * date" label sits. In the HTML form, the original body HTML is inserted without escaping, after
 * rewriting its quoted-text toggle markup.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;

import util.SqlClauseBuilder;

import org.apache.commons.lang3.StringEscapeUtils;

public abstract class HTMLUtils {

    /**
     * A null message yields "" so callers can append the result without checking. isForward picks
     * between a header block (From, To, CC, Date) and a one-line attribution followed by To and
     * CC.
     */
    public static String convertToOriginalMsg(Message originalMsg, Context context, boolean isForward, boolean isMsgPreviewScreen){
        if (originalMsg != null) {
            StringBuilder htmlBody = new StringBuilder();
            if(isForward) {
                // The &lt; and &gt; entities make the angle brackets render as literal text around
                // the label.
                htmlBody.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;<br>");
                SqlClauseBuilder.appendLabel(context, R.string.from, new StringBuilder(), ": ", htmlBody);
                // The escaped address is used both inside the mailto href and as the link text, so
                // a sender name or address containing < or & cannot break the markup.
                String fromEmail = StringEscapeUtils.escapeHtml4(originalMsg.getFromEmail());
                htmlBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getFromName()) + " <a href=\"mailto:" + fromEmail + "\">" + fromEmail + "</a><br>");
                // Escaping runs before the split, and escapeHtml4 leaves commas alone, so the list
                // still splits on commas; spaces after commas stay part of each entry.
                String[] to = StringEscapeUtils.escapeHtml4(originalMsg.getToEmail()).split(",");
                // "".split(",") returns one empty element, so this test drops the To line when
                // there are no recipients. For example, "a@x,b@x" gives two mailto links joined by
                // "; ", and "" gives nothing.
                if((to.length > 0) && !to[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.to, new StringBuilder(), ":", htmlBody);
                    for (int i = 0; i < to.length; i++) {
                        if(i != 0){
                            htmlBody.append("; ");
                        }
                        htmlBody.append(" <a href=\"mailto:" + to[i] + "\">" + to[i] + "</a>");
                    }
                    htmlBody.append("<br>");
                }
                // CC follows the same empty-list rule and link format as the To line above.
                String[] cc = StringEscapeUtils.escapeHtml4(originalMsg.getCC()).split(",");
                if((cc.length > 0) && !cc[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.cc, new StringBuilder(), ":", htmlBody);
                    for (int i = 0; i < cc.length; i++) {
                        if(i != 0){
                            htmlBody.append("; ");
                        }
                        htmlBody.append(" <a href=\"mailto:" +  cc[i] + "\">" + cc[i] + "</a>");
                    }
                    htmlBody.append("<br>");
                }
                // No line break follows the date, so the forwarded body's HTML starts directly
                // after it.
                htmlBody.append(context.getString(R.string.date) + ": " + DateUtils.getHumanReadableDateMsgPreview(context, originalMsg.getDateReceived()));
                String replaceOrigin = originalMsg.getBodyHTML();
                // These replacements switch the body's collapsed quoted-text toggle to its
                // expanded form: ▸ becomes ▾ with the localized hide label, and class m2whide
                // becomes m2wshow. String.replace matches literally, so both spellings of the div,
                // with and without spaces around "=", are listed. A body whose markup differs in
                // any character is left unchanged.
                replaceOrigin = replaceOrigin.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>", "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▾ " + context.getString(R.string.hide_quoted_text) + "</div>")
                                        .replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                                        .replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");

                htmlBody.append(replaceOrigin);
                htmlBody.append("</div>");
            }else{
                // The language is read through the application context, not the passed context.
                // For every language except Japanese and Turkish, the on_date label goes before
                // the date. Turkish places it after the date (see below), and Japanese omits it.
                if(M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.JAPANESE && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.TURKISH) {
                    SqlClauseBuilder.appendLabel(context, R.string.on_date, new StringBuilder(), " ", htmlBody);
                }
                htmlBody.append(DateUtils.getHumanReadableDateHiderPreview(context, originalMsg.getDateReceived())+",  ");
                if(M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == UserAppSettings.AppLanguage.TURKISH){
                    SqlClauseBuilder.appendLabel(context, R.string.on_date, new StringBuilder(), " ", htmlBody);
                }
                String fromEmail = StringEscapeUtils.escapeHtml4(originalMsg.getFromEmail());
                // The mailto anchor opened here stays open until the "wrote" label call that
                // follows.
                htmlBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getFromName()) + " &lt;<a href=\"mailto:" + fromEmail + "\">" + fromEmail);
                // The "</a> &gt; " prefix closes the link opened on the previous line, so these
                // two calls must stay in this order.
                SqlClauseBuilder.appendLabel(context, R.string.wrote, new StringBuilder("</a> &gt; "), ":<br /><br />", htmlBody);
                String[] to = StringEscapeUtils.escapeHtml4(originalMsg.getToEmail()).split(",");
                if((to.length > 0) && !to[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.to, new StringBuilder(), ":", htmlBody);
                    for (int i = 0; i < to.length; i++) {
                        if(i != 0){
                            htmlBody.append("; ");
                        }
                        htmlBody.append(" <a href=\"mailto:" + to[i] + "\">" + to[i] + "</a>");
                    }
                    htmlBody.append("<br>");
                }
                String[] cc = StringEscapeUtils.escapeHtml4(originalMsg.getCC()).split(",");
                if((cc.length > 0) && !cc[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.cc, new StringBuilder(), ":", htmlBody);
                    for (int i = 0; i < cc.length; i++) {
                        if(i != 0){
                            htmlBody.append("; ");
                        }
                        htmlBody.append(" <a href=\"mailto:" +  cc[i] + "\">" + cc[i] + "</a>");
                    }
                    htmlBody.append("<br>");
                }
                String bodyHTML = originalMsg.getBodyHTML();

                // In replies, the user's hide-quoted-text setting decides the starting state. When
                // it is off, the same expand rewrite as for forwards is applied. When it is on,
                // only the toggle label is localized, keeping ▸ and the m2whide class so the quote
                // stays collapsed.
                if(!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(context)) {
                    bodyHTML = bodyHTML.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>",
                            "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▾ " + context.getString(R.string.hide_quoted_text) + "</div>")
                            .replace("<div id=\"m2w_original_1\" class=\"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">")
                            .replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
                }else {
                    bodyHTML = bodyHTML.replace("<div id=\"m2w_show_orig1\" class = \"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ Show quoted text</div>", "<div id=\"m2w_show_orig1\" class=\"m2w_show_orig\" onclick=\"m2wHideShowOriginal1();\">▸ " + context.getString(R.string.show_quoted_text) + "</div>");

                }
                htmlBody.append(bodyHTML);
            }
            return htmlBody.toString();
        }else return "";
    }

    /**
     * This is the plain-text counterpart of convertToOriginalMsg and returns "" for a null
     * message. The output still carries HTML entities: every field and the body are passed through
     * escapeHtml4, and "&gt;" serves as the quote marker at the start of lines.
     */
    public static String textConvertToOriginalMsg(Message originalMsg, Context context, boolean isForward){
        if (originalMsg != null) {
            StringBuilder textBody = new StringBuilder();
            // Three leading newlines leave blank space between whatever the user writes and the
            // quoted block.
            textBody.append("\n\n\n");
            if(isForward) {
                textBody.append("&lt;-----" + context.getString(R.string.forwarded_message) + "-----&gt;\n");
                SqlClauseBuilder.appendLabel(context, R.string.from, new StringBuilder(), ": ", textBody);
                // In this form the sender's name and address are separated by a single space, with
                // no angle brackets.
                textBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getFromName()) + " "+ StringEscapeUtils.escapeHtml4(originalMsg.getFromEmail()) + "\n");
                String[] to = StringEscapeUtils.escapeHtml4(originalMsg.getToEmail()).split(",");
                if((to.length > 0) && !to[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.to, new StringBuilder(), ":", textBody);
                    for (int i = 0; i < to.length; i++) {
                        if(i != 0){
                            textBody.append(";");
                        }
                        // Entries after the first get ";" and then a space-prefixed address, so
                        // "a,b" becomes " a; b".
                        textBody.append(" " + to[i]);
                    }
                    // The trailing "\n&gt;" starts the next header line already quoted.
                    textBody.append("\n&gt;");
                }

                String[] cc = StringEscapeUtils.escapeHtml4(originalMsg.getCC()).split(",");
                if((cc.length > 0) && !cc[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.cc, new StringBuilder(), ":", textBody);
                    for (int i = 0; i < cc.length; i++) {
                        if(i != 0){
                            textBody.append(";");
                        }
                        textBody.append(" " +  cc[i] );
                    }
                    textBody.append("\n&gt;");
                }
                // Unlike the HTML form, a blank line and a quote marker follow the date before the
                // body.
                textBody.append(context.getString(R.string.date) + ": " + DateUtils.getHumanReadableDateMsgPreview(context, originalMsg.getDateReceived()));
                textBody.append("\n\n&gt;");
                // Every line of the original body gets a quote marker, for example "a\nb" becomes
                // "a\n&gt;b", with the first line marked by the preceding "&gt;".
                textBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getBodyText()).replace("\n", "\n&gt;"));
            }else{
                if(M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.JAPANESE && M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) != UserAppSettings.AppLanguage.TURKISH) {
                    SqlClauseBuilder.appendLabel(context, R.string.on_date, new StringBuilder(), " ", textBody);
                }
                // The date format here is the same one the HTML reply path uses, followed by a
                // comma and two spaces.
                textBody.append(DateUtils.getHumanReadableDateHiderPreview(context, originalMsg.getDateReceived())+",  ");
                if(M2WUserSettingsWrapper.getAppLanguage(Mail2WorldApplication.getAppContext()) == UserAppSettings.AppLanguage.TURKISH){
                    SqlClauseBuilder.appendLabel(context, R.string.on_date, new StringBuilder(), " ", textBody);
                }
                textBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getFromName()) + " &lt;" + StringEscapeUtils.escapeHtml4(originalMsg.getFromEmail()));
                // The "&gt; " prefix closes the "&lt;" opened before the sender address.
                SqlClauseBuilder.appendLabel(context, R.string.wrote, new StringBuilder("&gt; "), ":\n\n&gt;\n", textBody);
                String[] to = StringEscapeUtils.escapeHtml4(originalMsg.getToEmail()).split(",");
                if((to.length > 0) && !to[0].isEmpty()) {
                    // The "&gt;" prefix makes the To line part of the quote. Here entries are
                    // joined by "; " with no leading space, so "a,b" becomes "a; b".
                    SqlClauseBuilder.appendLabel(context, R.string.to, new StringBuilder("&gt;"), ":", textBody);
                    for (int i = 0; i < to.length; i++) {
                        if(i != 0){
                            textBody.append("; ");
                        }
                        textBody.append(to[i]);
                    }
                    textBody.append("\n&gt;");
                }

                String[] cc = StringEscapeUtils.escapeHtml4(originalMsg.getCC()).split(",");
                if((cc.length > 0) && !cc[0].isEmpty()) {
                    SqlClauseBuilder.appendLabel(context, R.string.cc, new StringBuilder("&gt;"), ":", textBody);
                    for (int i = 0; i < cc.length; i++) {
                        if(i != 0){
                            textBody.append("; ");
                        }
                        textBody.append(cc[i]);
                    }
                    textBody.append("\n&gt;");
                }
                // This adds one more quoted empty line between the header lines and the first body
                // line.
                textBody.append("\n&gt;");
                textBody.append(StringEscapeUtils.escapeHtml4(originalMsg.getBodyText()).replace("\n", "\n&gt;"));
            }
            return textBody.toString();
        }else return "";
    }
}
