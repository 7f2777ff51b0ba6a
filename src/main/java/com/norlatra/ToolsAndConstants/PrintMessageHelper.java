/*
 * Builds an HTML table that describes a message for printing: the date and subject, the account's
 * name and address, the sender, the recipients and any attachments. The constructor does all the
 * work in order. It empties and recreates an image folder at the root of external storage and
 * writes two drawable icons there as PNG files. It then looks up the account by the message's
 * member id and appends every row, plus the closing tag, into one shared buffer. The rows point at
 * those PNG files by file URI, so the files must exist when the HTML is rendered;
 * getTableWithAdditionalInfo only returns the finished buffer.
 */
package com.norlatra.ToolsAndConstants;

import app.account.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.Message;
import com.norlatra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PrintMessageHelper {
    private final Context m_context;
    private final Message m_message;
    /**
     * Holds the table markup. It starts with the opening table tag and a 13%/87% column split, and
     * the generateTable call in the constructor appends the rows and closes it.
     */
    private final StringBuffer m_sbHeaderTableHTMLInfo;


    public PrintMessageHelper(Message message, Context context) {
        this.m_message = message;
        this.m_context = context;
        m_sbHeaderTableHTMLInfo =  new StringBuffer("<table bgcolor=\"#FFFFFF\" style=\"undefined;table-layout: fixed; width: 100%\">\n" +
                "<colgroup>\n" +
                "<col style=\"width: 13%\">\n" +
                "<col style=\"width: 87%\">\n" +
                "</colgroup>\n");
        // Image folder directly under the external storage root. The same path is built again
        // below, in the output file names and in addRowWithImg, so all of them must stay in step.
        File dirEnd = new File(AppUtils.appendStringsAndGet(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()), File.separator, "ImgPrintM2W"));
        // Remove images left over from a previous print
        if (dirEnd.isDirectory()) {
            // list() returns null when the folder cannot be read, so the guard avoids iterating
            // null. Only files directly inside the folder are deleted.
            String[] children = dirEnd.list();
            if (children != null) {
                for (String c : children) {
                    new File(dirEnd, c).delete();
                }
            }
        }
        File dirFile = new File(AppUtils.appendStringsAndGet(new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath()), File.separator, "ImgPrintM2W"));
        // Icons are written only if the folder exists or can be created; otherwise the image rows
        // still reference the file names.
        if (dirFile.exists() || dirFile.mkdir()) {
            FileOutputStream out = null;

            // Each icon is decoded from resources and saved under the file name that generateTable
            // later passes to addRowWithImg.
            Bitmap bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.print_avatar);
            try {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator + "print_avatar.png");

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the stream even when compress throws. The same
                // variable is reused for the second icon.
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            bitmap = BitmapFactory.decodeResource(m_context.getResources(), R.drawable.message_preview_attach_icon);
            try {
                out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator + "message_preview_attach_icon.png");
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        AccountEngine accountEngine = new AccountEngine();
        // The account may be null; generateTable then leaves the name and address blank but still
        // writes the surrounding text.
        generateTable(accountEngine.getAccountByMemberId(message.getMemberId()), message);
    }

    /**
     * Escapes HTML special characters. A null input stays null, which StringBuffer.append writes
     * as the text null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * false gives the inset dotted rule after the account line; true gives the dotted
     * bottom-border rule that ends the table.
     */
    private void addHorizontalLine(boolean bDoubleLine) {
        if (!bDoubleLine)
            m_sbHeaderTableHTMLInfo.append("<tr><td colspan=\"2\">" +
                    "<hr style=\"display: block;\n" +
                    "    border-top: dotted 1px;\n" +
                    "    margin-top: 0.5em;\n" +
                    "    margin-bottom: 0.5em;\n" +
                    "    margin-left: auto;\n" +
                    "    margin-right: auto;\n" +
                    "    border-style: inset;\n" +
                    "    border-width: 2px;\">" +
                    "</td></tr>");
        else
            m_sbHeaderTableHTMLInfo.append("<tr><td colspan=\"2\">" +
                    "<hr style=\"border: 1px dotted #555;\n" +
                    "    border-style: none none dotted; \n" +
                    "    color: #fff; \n" +
                    "    background-color: #fff;\">" +
                    "</td></tr>");
    }

    /**
     * Appends a two-cell row. name is inserted as raw markup, while value is escaped. bbl_pad adds
     * 1em of padding below both cells to space out the header fields.
     */
    private void addRow(String name, String value, boolean bbl_pad) {
        if (bbl_pad)
            m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                    "    <td align=\"right\" style=\" padding-bottom: 1em;\">");
        else
            m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                    "    <td align=\"right\">");
        m_sbHeaderTableHTMLInfo.append(name);
        if (bbl_pad)
            m_sbHeaderTableHTMLInfo.append("</td>\n" +
                    "    <td align=\"left\" style=\"padding-left: 1%; padding-bottom: 1em;\">");
        else
            m_sbHeaderTableHTMLInfo.append("</td>\n" +
                    "    <td align=\"left\" style=\"padding-left: 1%;\">");
        m_sbHeaderTableHTMLInfo.append(htmlText(value));
        m_sbHeaderTableHTMLInfo.append("</td>\n" +
                "  </tr>");
    }

    /**
     * The left cell shows an icon from the image folder by file URI, and the right cell shows the
     * escaped text aligned to the bottom. Attachment icons are drawn at 50% height.
     */
    private void addRowWithImg(String imageName, String value, boolean isAttachment) {
        m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                "    <td align=\"right\">");
        m_sbHeaderTableHTMLInfo.append("<img alt=\"Logo\" src=\"" + Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ImgPrintM2W" + File.separator + imageName)).toString());
        if (isAttachment) {
            m_sbHeaderTableHTMLInfo.append("\" style=\"height: 50%\"/>");
        } else {
            m_sbHeaderTableHTMLInfo.append("\"/>");
        }
        m_sbHeaderTableHTMLInfo.append("</td>\n" +
                "    <td valign=\"bottom\" style=\"padding-left: 1%;\">");
        m_sbHeaderTableHTMLInfo.append(htmlText(value));
        m_sbHeaderTableHTMLInfo.append("</td>\n" +
                "  </tr>");
    }

    /**
     * Row order: date and subject, account label, rule, shaded subject, sender with avatar, sender
     * domain, full date, then From, To, Cc, Bcc and attachments, and finally a closing rule.
     */
    private void generateTable(Account account, Message message) {
        m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                "    <td align=\"center\">" + DateUtils.getDateWithoutTime(m_context, m_message.getDateReceived()) + "</td>\n" +
                "    <td align=\"center\">" + htmlText(message.getSubjectDisplayText()) + "</td>\n" +
                "  </tr>");
        m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                "    <td colspan=\"2\" style=\"padding-left: 1%;\">ACME INBOX - ");
        if (account != null) {
            m_sbHeaderTableHTMLInfo.append(htmlText(account.getFirstName())).append(" ").append(htmlText(account.getLastName()));
        }
        // Angle brackets are written as entities so that the address prints literally inside them,
        // as in <name@host>.
        m_sbHeaderTableHTMLInfo.append(" &lt;");
        if (account != null) {
            m_sbHeaderTableHTMLInfo.append(htmlText(account.getAccountEmail()));
        }
        m_sbHeaderTableHTMLInfo.append("&gt;");
        m_sbHeaderTableHTMLInfo.append("</td>\n" +
                "  </tr>");
        addHorizontalLine(false);
        m_sbHeaderTableHTMLInfo.append("<tr>\n" +
                "    <td bgcolor=\"#DDDDDD\" colspan=\"2\" style=\"padding-left: 1%;\">" + htmlText(message.getSubjectDisplayText()) + "</td>\n" +
                "  </tr>");
        addRowWithImg("print_avatar.png", m_message.getFromDisplayText(m_context).toString(), false);
        if (m_message.getFromEmail() != null
                && m_message.getFromEmail().contains("@")) {
            addRow("", m_message.getFromEmail().split("@", -1)[1], false);
        }
        // Joins the date-only form and the date-with-time form of the received timestamp in one
        // padded row.
        addRow("", DateUtils.getDateWithoutTime(m_context, m_message.getDateReceived()) + " " + DateUtils.getDateWithTime(m_context, m_message.getDateReceived()), true);
        addRow(m_context.getString(R.string.from), m_message.getFromEmail() == null ? "" : m_message.getFromEmail(), true);
        // Each recipient row is skipped when its field is an empty string.
        if (!m_message.getToEmail().equals("")) {
            addRow(m_context.getString(R.string.to), m_message.getToEmail(), true);
        }
        if (!m_message.getCC().equals("")) {
            addRow(m_context.getString(R.string.cc), m_message.getCC(), true);
        }
        if (!m_message.getBCC().equals("")) {
            addRow(m_context.getString(R.string.bcc), m_message.getBCC(), true);
        }
        if (m_message.getHasAttachment()) {
            // Attachments are loaded only when the message says it has them. Each one becomes a
            // row such as name (size), with the size formatted by getHumanReadableFileSize.
            ArrayList<Attachment> attList = (ArrayList<Attachment>) (new AttachmentEngine(m_context)).getAttachmentsForMessage(m_context, m_message.getMessageId());
            if (attList.size() > 0) {
                for (Attachment att : attList) {
                    addRowWithImg("message_preview_attach_icon.png", att.getOriginalFileName() + " (" + Utils.getHumanReadableFileSize(att.getSize()) + ")", true);
                }
            }
        }
        addHorizontalLine(true);
        m_sbHeaderTableHTMLInfo.append("</table>");
    }

    /**
     * After construction the buffer already holds the complete, closed table.
     */
    public String getTableWithAdditionalInfo() {
        return m_sbHeaderTableHTMLInfo.toString();
    }
}
