/*
 * Shows a static slide whose image, title and subtitle are passed in through setters but read only
 * once, when onCreateView inflates the layout. The setters must therefore run before the view is
 * created; later calls change nothing on screen.
 */
package com.norlatra.Fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norlatra.R;

/**
 * One intro slide: an image with a title and a subtitle, set before the slide is added.
 */
public class IntroPageFragment extends Fragment {

    private Drawable m_Image;
    /**
     * Title and subtitle default to empty strings; the image defaults to null, which leaves the
     * ImageView with no drawable.
     */
    private String m_strTitle = "";
    private String m_strSubtitle = "";

    public void setImage(Drawable image) {
        m_Image = image;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public void setSubtitle(String subtitle) {
        m_strSubtitle = subtitle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intro_page, container, false);
        ((ImageView) view.findViewById(R.id.ImageViewIntroPage)).setImageDrawable(m_Image);
        ((TextView) view.findViewById(R.id.TextViewIntroPageTitle)).setText(m_strTitle);
        ((TextView) view.findViewById(R.id.TextViewIntroPageSubtitle)).setText(m_strSubtitle);
        return view;
    }
}
