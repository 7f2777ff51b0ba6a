/*
 * Serves one message-details page per entry in a list of message id strings. Each page is created
 * with arguments that carry its message id, its creation position, a member id and a source flag.
 * remove() remembers the removed id so that getItemPosition can decide which live pages must be
 * rebuilt after the list shifts. getPage finds an already-attached page by looking up its message
 * id among the fragment manager's fragments. Saving adapter state is turned off, so pages are
 * rebuilt from their arguments alone.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.utils.Log;

import java.util.ArrayList;

public class MessageDetailsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * setListMsgIds stores the caller's list itself, so later changes by the caller show up here.
     * A null list makes getCount return 0, but getItem, getPage and remove rely on it being
     * non-null or guard it only partly.
     */
    private ArrayList<String> m_arrMessagesId = null;
    /**
     * Id of the most recently removed message; it stays null until remove() is first called.
     */
    private String strId;
    private FragmentManager m_FragmentManager;
    private final boolean isFromGsm;
    private final long mGsmUserMemberId;

    public MessageDetailsFragmentPagerAdapter(FragmentManager fragmentManager , boolean isFromGsm, long msgMemberId) {
        super(fragmentManager);
        m_FragmentManager=fragmentManager;
        m_arrMessagesId = new ArrayList<>();
        this.isFromGsm=isFromGsm;
        this.mGsmUserMemberId = msgMemberId;
    }
    /**
     * As with any PagerAdapter, the caller must call notifyDataSetChanged after replacing or
     * editing the list so that pages are refreshed.
     */
    public void setListMsgIds(ArrayList<String> listMsgIds){
        m_arrMessagesId = listMsgIds;
    }

    public void add(int index, String msgId){
        if(m_arrMessagesId!=null){
            m_arrMessagesId.add(index,msgId);
        }
    }

    @Override
    public int getCount() {
        return m_arrMessagesId==null?0:m_arrMessagesId.size();
    }

    @Override public PageMessageDetailsFragment getItem(int position) {

        String id=m_arrMessagesId.get(position);
        PageMessageDetailsFragment fragment = new PageMessageDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_KEY_FROM_GCM",isFromGsm);
        bundle.putString("EXTRA_KEY_MSG_ID",id);
        bundle.putLong("EXTRA_KEY_MEMBER_ID", mGsmUserMemberId);
        // The creation position is stored so that getItemPosition can later tell whether this
        // page's message has moved to another index.
        bundle.putInt("EXTRA_KEY_POSITION",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Pages are recreated (POSITION_NONE) unless a message was removed and this page shows a different one
    // that is still at the position it was created for.
    @Override
    public int getItemPosition(Object object) {
        if (object instanceof PageMessageDetailsFragment) {
            PageMessageDetailsFragment fragment = (PageMessageDetailsFragment) object;

            // Example: ids [a, b, c] with remove(0) gives strId = a and a list of [b, c]. The page
            // for a matches strId, so it returns NONE. The page for b was created at 1 but
            // indexOf(b) = 0, so it also returns NONE. Without any removal, strId is null and
            // every page is recreated.
            return (strId == null
                            || strId.equals(fragment.getArguments().
                            getString("EXTRA_KEY_MSG_ID"))
                            || m_arrMessagesId == null
                            || m_arrMessagesId.indexOf(fragment.getArguments().getString("EXTRA_KEY_MSG_ID"))
                            != fragment.getArguments().getInt("EXTRA_KEY_POSITION")
                    ? POSITION_NONE : super.getItemPosition(object));
        }
        return super.getItemPosition(object);
    }

    /**
     * The argument is a position in the id list, not a message id. It throws when that position is
     * out of range, and returns null when there are no ids or no attached page shows that message.
     */
    public PageMessageDetailsFragment getPage(int id){
        ArrayList<Fragment> fmList = new ArrayList<>();
        if (m_FragmentManager.getFragments() == null) {
            return null;
        }
        if (m_arrMessagesId.size() == 0) {
            return null;
        }

        fmList.addAll(m_FragmentManager.getFragments());
        // This local shadows the field of the same name, so the last-removed id is left untouched.
        String strId = m_arrMessagesId.get(id);

        Log.d("getPage", "size" + fmList.size());
        PageMessageDetailsFragment page = null;
        for (Fragment fragment : fmList) {
            if (fragment instanceof PageMessageDetailsFragment) {

                PageMessageDetailsFragment candidate = (PageMessageDetailsFragment) fragment;
                // Message ids are compared case-insensitively. The first matching attached
                // fragment wins.
                if (candidate != null && candidate.getMessageId().equalsIgnoreCase(strId)) {

                    page=candidate;
                    break;
                }
            }
        }
        return page;
    }
    /**
     * The id is recorded before removal so that the next getItemPosition pass can single out the
     * page of the removed message.
     */
    public void remove(int index){
        if(m_arrMessagesId!=null){
            strId=m_arrMessagesId.get(index);
            m_arrMessagesId.remove(index);
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }
}
