/*
 * Feeds a ViewPager with one image page per attachment in its list, passing each page its
 * attachment as a serialized string argument. The instantiate and destroy overrides only log
 * before handing off to FragmentPagerAdapter.
 */
package com.norlatra.Adapters;

import app.account.AppUtils;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norlatra.Fragments.ImagePageFragment;
import com.norlatra.Model.Attachment;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class ViewerFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Attachment> m_arrAttachments = null;

    public ViewerFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        m_arrAttachments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment attachmentsFragment = new ImagePageFragment();
        Bundle args = new Bundle();
        // FragmentPagerAdapter calls this only for positions whose fragment the FragmentManager
        // does not already hold, so a new fragment is built each time it is called.
        args.putString("EXTRA_KEY_SERIALIZED_ATTACHMENT", m_arrAttachments.get(position).serialize());
        attachmentsFragment.setArguments(args);
        return attachmentsFragment;
    }

    @Override
    public int getCount() {
        return m_arrAttachments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("VIEWER", AppUtils.newBuilderWithInt(position, "destroyItem -> ", " <<>> ").append(container.getChildCount()).toString());
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.d("VIEWER", "instantiateItem -> " + position);
        return super.instantiateItem(container, position);
    }

    public void setAttachments(ArrayList<Attachment> arrAttachments) {
        // The list is kept by reference, not copied; the pager picks up a new count only after
        // notifyDataSetChanged.
        m_arrAttachments = arrAttachments;
    }

    public Attachment getAttachmentForItem(int position) {
        // Out-of-range positions, including negative ones, and a missing list return null instead
        // of throwing.
        if (m_arrAttachments == null || (position < 0 || position >= m_arrAttachments.size())) {
            return null;
        }
        return m_arrAttachments.get(position);
    }
}
