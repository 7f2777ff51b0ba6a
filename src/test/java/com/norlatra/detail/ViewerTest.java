package com.norlatra.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.norlatra.Activities.ViewerActivity;
import com.norlatra.Model.AppDataEngine.AttachmentEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.utils.AttachmentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * A downloaded picture attachment opens in the viewer, which pages through the message's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    private final Context mContext = ApplicationProvider.getApplicationContext();

    private Attachment downloadedPicture(String name) throws Exception {
        Attachment attachment = new Attachment();
        attachment.setMessageId("msg-1");
        attachment.setServerId("srv-" + name);
        attachment.setOriginalFileName(name);
        attachment.setLocalFileName(name);
        attachment.setExtension("png");
        attachment.setMimeType("image/png");
        attachment.setAttachmentDownloadingState(2);
        attachment.setLocalId(new AttachmentEngine(mContext).saveAttachment(mContext, attachment));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        java.io.File file = AttachmentHelper.getAttachmentFile(mContext, "msg-1", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return attachment;
    }

    @Test
    public void openedPictureIsShownAndTheOtherPicturesPage() throws Exception {
        downloadedPicture("first.png");
        Attachment second = downloadedPicture("second.png");

        ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, AttachmentUtils.openFile(second, "msg-1"))
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.ViewPagerViewerActivity);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.ImageViewImagePageFragment);
        assertNotNull(shown.getDrawable());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
    }
}
