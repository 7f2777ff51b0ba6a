/*
 * Shows one image attachment on a page. onCreateView rebuilds the Attachment from the serialized
 * string in the arguments. onStart registers a download broadcast receiver, then either decodes
 * the local file into the ImageView or shows a downloading status and asks
 * AttachmentDownloaderService for the file. The receiver acts only on broadcasts carrying this
 * attachment's local id; on success it reloads the record and draws it through the same showImage
 * path. The receiver is registered only between onStart and onStop, so broadcasts sent while
 * stopped are missed, and the next onStart checks the file again.
 */
package com.norlatra.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;

import java.io.File;

/**
 * One picture of the viewer. A picture not downloaded yet is downloaded and shown when its file
 * arrives.
 */
public class ImagePageFragment extends Fragment {

    private Attachment m_Attachment;
    private ImageView m_ImageView;
    private TextView m_StatusTextView;

    /**
     * Every page registers for the same download action, so this filters by local id and lets
     * broadcasts about other attachments fall through.
     */
    private final BroadcastReceiver m_DownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (m_Attachment != null && intent.getLongExtra("LOCAL_ATTACHMENT_ID", -2) == m_Attachment.getLocalId()) {
                // 444 is a finished download, 333 a failed one.
                int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
                if (status == 444) {
                    // The record is reloaded from the database because showImage reads fields such
                    // as the local file name, which a finished download can change; if the lookup
                    // returns null, the old copy is kept.
                    Attachment updated = new AttachmentEngine(context).getByLocalId(context, m_Attachment.getLocalId());
                    if (updated != null) {
                        m_Attachment = updated;
                    }
                    showImage();
                } else if (status == 333) {
                    // The status line stays visible and now carries the failure message naming the
                    // original file.
                    m_StatusTextView.setText(getString(R.string.toast_cant_download_file, m_Attachment.getOriginalFileName()));
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_page, container, false);
        m_ImageView = view.findViewById(R.id.ImageViewImagePageFragment);
        m_StatusTextView = view.findViewById(R.id.TextViewStatusImagePageFragment);
        m_Attachment = new Attachment();
        // A missing argument reaches deserialize as an empty string.
        m_Attachment.deserialize(requireArguments().getString("EXTRA_KEY_SERIALIZED_ATTACHMENT", ""));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD);
        // On Android 13 (Tiramisu) and later the receiver is registered as not exported; earlier
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(m_DownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(m_DownloadReceiver, filter);
        }
        // Registering first means a download that ends right after the request is still heard.
        // While no image can be shown, each onStart asks for the download again.
        if (!showImage()) {
            m_StatusTextView.setText(R.string.dialog_downloading);
            AttachmentDownloaderService.downloadAttach(m_Attachment);
        }
    }

    @Override
    public void onStop() {
        // This must stay paired with the registration in onStart, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(m_DownloadReceiver);
        super.onStop();
    }

    public Attachment getAttachment() {
        return m_Attachment;
    }

    /**
     * Returns false when the file is not on the device yet.
     */
    private boolean showImage() {
        // Returns false both when the file is missing and when BitmapFactory cannot decode it
        // (decodeFile returns null), so the caller starts a download in either case.
        File file = AttachmentHelper.getAttachmentFile(requireContext(), m_Attachment.getMessageId(), m_Attachment.getLocalFileName());
        if (!file.isFile()) {
            return false;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        m_ImageView.setImageBitmap(bitmap);
        // The status line is hidden only once a bitmap is in place.
        m_StatusTextView.setVisibility(View.GONE);
        return true;
    }
}
