/*
 * Builds the list of picture attachments to page through from the launch extras, then hands it to
 * ViewerFragmentPagerAdapter behind a ViewPager. A local attachment id that resolves wins over the
 * message id and also fixes the start page; otherwise the message id and the position extra are
 * used. The adapter answers which attachment is shown: the title on each page change and the
 * save-to-drive action both ask it for the item at the current page.
 */
package com.norlatra.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.norlatra.Adapters.ViewerFragmentPagerAdapter;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.Services.UploadAttachmentService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.utils.AttachInfo;

import java.util.ArrayList;

import app.callbacks.ClickDispatcher;

/**
 * Image viewer: pages through the picture attachments of one message, one ImagePageFragment each,
 * starting at the attachment it was opened with. The title shows the shown file's name; the
 * overflow menu saves the shown file to the drive.
 */
public class ViewerActivity extends BasicsActivity {

    private CustomActionBar m_CustomActionBar = null;
    private ViewerFragmentPagerAdapter mAdapter = null;
    private ViewPager m_ViewPager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewer);

        m_CustomActionBar = findViewById(R.id.CustomActionBarViewerActivity);
        m_CustomActionBar.setActionBarType(CustomActionBar.ActionBarType.VIEWER, isDarkMode);
        m_CustomActionBar.setOnUpButtonClickListener(new ClickDispatcher(this, 3));
        // Any action bar event opens the overflow menu; the event type is not checked.
        m_CustomActionBar.setOnActionBarEventListener(actionEventType -> showOverflowMenu());

        AttachmentEngine attachmentEngine = new AttachmentEngine(this);
        ArrayList<Attachment> pictures = new ArrayList<>();
        int position = getIntent().getIntExtra("EXTRA_KEY_ATTACHMENT_POSITION", 0);
        // -1 marks that no local attachment id was passed, so the lookup below is skipped.
        long localId = getIntent().getLongExtra("EXTRA_KEY_LOCAL_ATTACHMENT_ID", -1);
        String messageId = getIntent().getStringExtra("EXTRA_KEY_MESSAGE_ID");
        Attachment opened = localId == -1 ? null : attachmentEngine.getByLocalId(this, localId);
        if (opened != null) {
            // The opened attachment's own message replaces the message id extra, so its sibling
            // pictures are the ones listed.
            messageId = opened.getMessageId();
        }
        if (messageId != null) {
            for (Attachment attachment : attachmentEngine.getAttachmentsForMessage(this, messageId)) {
                // Non-picture attachments are left out, so pager positions count pictures only.
                if (AttachmentUtils.isAttachmentPicture(this, attachment)) {
                    pictures.add(attachment);
                }
            }
        }
        // Opened from one attachment, the pager starts at that attachment among its message's
        // pictures; a picture not found there is shown alone.
        if (opened != null) {
            position = pictures.indexOf(opened);
            if (position == -1) {
                pictures.clear();
                pictures.add(opened);
                position = 0;
            }
        }

        mAdapter = new ViewerFragmentPagerAdapter(getSupportFragmentManager());
        mAdapter.setAttachments(pictures);
        ViewPager viewPager = m_ViewPager = findViewById(R.id.ViewPagerViewerActivity);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int newPosition) {
                showTitleFor(newPosition);
            }
        });
        // Position 0 is already the pager's start, and an out-of-range value from the extra, such
        // as 5 with three pictures, is ignored, so the pager stays on the first page.
        if (position > 0 && position < pictures.size()) {
            viewPager.setCurrentItem(position, false);
        }
        // Sets the title for the page shown first; no page change happens for page 0 to do it.
        showTitleFor(viewPager.getCurrentItem());
    }

    private void showTitleFor(int position) {
        // A position with no attachment, as with an empty list, leaves the title unchanged.
        Attachment attachment = mAdapter.getAttachmentForItem(position);
        if (attachment != null) {
            m_CustomActionBar.setTitle(attachment.getOriginalFileName());
        }
    }

    private void showOverflowMenu() {
        ArrayList<MenuItem> menu = new ArrayList<>();
        menu.add(new MenuItem(MenuItem.MenuItemType.SAVE_TO_DRIVE));
        int padding = getResources().getDimensionPixelOffset(R.dimen.action_menu_common_padding);
        // The menu is anchored near the action bar's right edge, offset by the common padding. Its
        // only item is save to drive, so any click saves.
        showActionBarMenu(m_CustomActionBar, m_CustomActionBar.getWidth() - padding, -m_CustomActionBar.getHeight() + padding, menu,
                (parent, view, position, id) -> saveShownToDrive());
    }

    private void saveShownToDrive() {
        Attachment shown = mAdapter.getAttachmentForItem(m_ViewPager.getCurrentItem());
        if (shown != null) {
            // Reloads the attachment by its local id, so the message id, file name and member id
            // come from the engine's record rather than from the adapter's object.
            shown = new AttachmentEngine(this).getByLocalId(this, shown.getLocalId());
            ArrayList<AttachInfo> files = new ArrayList<>();
            // The file is passed as a file URI string built from the message id and the local file
            // name.
            files.add(new AttachInfo(Uri.fromFile(AttachmentHelper.getAttachmentFile(this, shown.getMessageId(), shown.getLocalFileName())).toString(), -1));
            UploadAttachmentService.uploadAttachToM2WDrive(files, shown.getMemberId());
        }
    }

    /**
     * Up button handler; it only closes the viewer.
     */
    public static void handleUpButton(ViewerActivity activity, View view) {
        activity.finish();
    }
}
