/*
 * Lets the user pick any number of files from a model's file list in a multi-choice AlertDialog.
 * show() builds the dialog with every item unchecked, then one of three buttons decides what
 * happens to the checked items. The positive button joins the checked files' cabinet links into
 * one string for the callback. The negative button hands the raw checked positions and the model
 * to the callback. The neutral button only closes the dialog. The public static methods forward to
 * the same private handlers.
 */
package com.norlatra.Dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.widget.ListView;

import com.norlatra.Model.DisplayModel.FileInM2WDrive;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.R;

import java.util.ArrayList;
import java.util.Arrays;

public class M2WDriveSelectAttachmentsDialog
{
    private final M2WDriveAttachmentDialogModel mM2WDriveAttachmentDialogModel;
    private final IM2WDriveSelectAttachmentsDialogCallback mCallback;
    private final int dialog_style;

    public M2WDriveSelectAttachmentsDialog(final M2WDriveAttachmentDialogModel mM2WDriveAttachmentDialogModel, IM2WDriveSelectAttachmentsDialogCallback callback, int dialog_style)
    {
        this.mM2WDriveAttachmentDialogModel = mM2WDriveAttachmentDialogModel;
        this.mCallback = callback;
        this.dialog_style = dialog_style;
    }

    /**
     * Keys of the checked-positions array are list positions, which match fileList indices because
     * the labels are built in list order. Entries can be present with the value false, hence the
     * check. With items 0 and 2 checked the result is link0, a blank line, link2, a blank line.
     * With none checked, an empty string is still passed to the callback.
     */
    private void handleInsertAttachment(final ArrayList<FileInM2WDrive> fileList, DialogInterface dialog, int which)
    {
        StringBuilder insertStringBuilder = new StringBuilder();
        SparseBooleanArray selectedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();

        for (int i = 0; i < selectedItems.size(); i++)
        {
            int key = selectedItems.keyAt(i);

            if (selectedItems.get(key) == true)
            {
                insertStringBuilder.append(fileList.get(key).getCabinetLink());
                insertStringBuilder.append("\n\n");
            }
        }
        mCallback.insertAttachment(insertStringBuilder.toString());

        dialog.dismiss();
    }
    
    private void handleAddAsAttachment(DialogInterface dialog, int which)
    {
        // The array is passed on unfiltered, so the callback has to test each value itself, since
        // unchecked positions may appear with false.
        SparseBooleanArray selectedItems = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
        mCallback.addAsAttachment(selectedItems, mM2WDriveAttachmentDialogModel);
        dialog.dismiss();
    }

   public static void handleNeutral(DialogInterface dialog, int which)
   {
       dialog.dismiss();
   }

    public void show(Context context)
    {
        // The given style is applied by wrapping the context, so the builder and its views pick up
        // that theme.
        final Context contextThemeWrapper = new ContextThemeWrapper(context, dialog_style);
        final AlertDialog.Builder m2wDriveAlertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        final ArrayList<FileInM2WDrive> fileList = mM2WDriveAttachmentDialogModel.getFileInM2WDrive();

        // Every item starts unchecked; the array length must equal the number of labels.
        boolean[] booleanArray = new boolean[fileList.size()];
        Arrays.fill(booleanArray, false);

        String[] strings = new String[fileList.size()];

        int fileIndex = 0;
        for (FileInM2WDrive file : fileList)
        {
            // Labels come from each file's toString, in the same order as fileList.
            strings[fileIndex++] = file.toString();
        }

        // No item listener is needed: the ListView keeps the checked state, and the button
        // handlers read it when pressed.
        m2wDriveAlertDialogBuilder.setMultiChoiceItems(strings, booleanArray, null);

        m2wDriveAlertDialogBuilder.setTitle(R.string.activity_composer_attach_m2w_title);

        // Positive inserts the checked files as links, and negative adds them as attachments.
        m2wDriveAlertDialogBuilder.setPositiveButton(R.string.activity_composer_attach_m2w_button_as_link, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                handleInsertAttachment(fileList, dialog, which);
            }
        });

        m2wDriveAlertDialogBuilder.setNegativeButton(R.string.activity_composer_attach_m2w_button_as_attachments, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                handleAddAsAttachment(dialog, which);
            }
        });

        m2wDriveAlertDialogBuilder.setNeutralButton(R.string.cancel_lowercase, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                handleNeutral( dialog, which );
            }
        });

        AlertDialog m2wDriveAlertDialog = m2wDriveAlertDialogBuilder.create();

        final ListView listView = m2wDriveAlertDialog.getListView();

        // Dividers are removed after create() and before show().
        listView.setDivider(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listView.setDividerHeight(0);

        m2wDriveAlertDialog.show();
    }

    public interface IM2WDriveSelectAttachmentsDialogCallback
    {
        /**
         * Receives the joined link text, which may be empty.
         */
        void insertAttachment(final String strFileName);
        void addAsAttachment(SparseBooleanArray selectedItems, final M2WDriveAttachmentDialogModel m2WDriveAttachmentDialogModel);
    }

    // Static entry points for the listener classes that stand for this dialog's button lambdas.
    public static void onInsertAttachmentClick(M2WDriveSelectAttachmentsDialog selectDialog, ArrayList<FileInM2WDrive> fileList, DialogInterface dialog, int which)
    {
        // Same behaviour as the positive button, for a given dialog instance.
        selectDialog.handleInsertAttachment(fileList, dialog, which);
    }

    public static void onDialogClick(M2WDriveSelectAttachmentsDialog selectDialog, DialogInterface dialog, int which)
    {
        // Same behaviour as the negative button, for a given dialog instance.
        selectDialog.handleAddAsAttachment(dialog, which);
    }
}
