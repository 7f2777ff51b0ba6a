/*
 * Navigation drawer button that inflates its own layout and shows a small counter badge. setCount
 * stores the value and drives the badge's visibility and text, while the other methods show, hide
 * or restyle the badge directly. initialization must run before any badge method, since the
 * counter view is looked up there.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.R;
import com.norlatra.ToolsAndConstants.TypefaceHelper;

/**
 * Custom navigation drawer button with counter
 */
public class CustomNavigationDrawerButtonWithCounter extends FrameLayout{
    //----------------------------------------------
    //  Members
    //----------------------------------------------

    private long      m_nCount              = 0l;
    /**
     * Null until initialization finds it in the inflated layout.
     */
    private TextView  m_CounterTextView     = null;

    //----------------------------------------------
    //  Constructors
    //----------------------------------------------

    public CustomNavigationDrawerButtonWithCounter(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialization(context);
    }

    //----------------------------------------------
    //  Getters / Setters
    //----------------------------------------------

    public long getCount(){
        // Returns the last stored value, including counts shown as the overflow text or hidden.
        return m_nCount;
    }

    //----------------------------------------------
    //  Methods
    //----------------------------------------------

    /**
     * Hide counter(TextView)
     */
    public void hideCounter(){
        m_CounterTextView.setVisibility(View.GONE);
    }

    /**
     * Class initialization
     * @param context
     */
    public void initialization(Context context){
        //Inflate layout
        LayoutInflater.from(context).inflate(R.layout.custom_side_menu_button, this, true);

        //Get counter text view
        m_CounterTextView = this.findViewById(R.id.TextViewCounterSideMenuButton);

        //Set typeface
        TypefaceHelper.applyTypefaceForViews(this, "fonts/roboto-medium.ttf", new int[]{R.id.TextViewCounterSideMenuButton});
    }

    /**
     * Set counter value and show/hide counter(TextView)
     * @param nCount 0 or more
     */
    public void setCount(long nCount){
        m_nCount = nCount;
        // Zero or a negative count hides the badge instead of showing a number.
        if (m_nCount <= 0){
            hideCounter();
        }else{
            showCounter();
            // Counts above 99 show the overflow string resource instead, so 150 shows that text
            // while 42 shows 42.
            String strCount = (m_nCount > 99)? getContext().getString(R.string.naw_btn_counter_view_holder) : String.valueOf(m_nCount);
            m_CounterTextView.setText(strCount);
        }

    }

    public void setCounterBackground(int resId){
        // Changes only the badge's background; its visibility and text are untouched.
        m_CounterTextView.setBackgroundResource(resId);
    }

    /**
     * Show counter(TextView)
     */
    public void showCounter(){
        m_CounterTextView.setVisibility(View.VISIBLE);
    }
}
