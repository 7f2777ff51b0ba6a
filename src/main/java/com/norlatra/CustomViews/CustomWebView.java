/*
 * A WebView that runs JavaScript in the loaded page to reserve space for a native header. It sets
 * the height of the element with id div_for_header and gives the body side padding, dividing pixel
 * sizes by the page scale so they become CSS pixels. The two-argument setHeaderHeight stores the
 * scale and margin; the one-argument form reuses them, so with no earlier two-argument call both
 * are still -1. Scroll changes are passed to an optional listener together with the vertical
 * change.
 */
package com.norlatra.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

@SuppressLint("SetJavaScriptEnabled")
public class CustomWebView extends WebView {

    public static interface OnScrollChangedListener {
        public void onScrollChanged(int nLeft, int nTop, int nDeltaTop);
    }

    private OnScrollChangedListener m_onScrollChangedListener = null;

    /**
     * Both values are -1 until the two-argument setHeaderHeight or setNewScale sets them.
     */
    private float m_fStartScale = -1;
    private float m_fMarginContent = -1;
    private Handler m_handler = null;

    private boolean m_bIsFixedScale = false;
    private boolean bIsPageLoaded = false;
    private boolean m_bIsAutoFit = true;

    public void setHeaderHeight(final int nHeaderHeight) {
        Log.d("devHTML", "setHeaderHeight -> m_fStartScale -> " + m_fStartScale);
        getSettings().setJavaScriptEnabled(true);
        // Screen pixels are divided by the page scale: a 54 px margin at scale 1.5 becomes 36 CSS
        // px. The header gets 10 extra pixels before the division.
        int nMarginContentInPX = (int)((m_fMarginContent)/m_fStartScale);
        int nHeaderHeightPX = (int)((nHeaderHeight +10)/m_fStartScale);
        String strToJS = new StringBuilder("javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: ")
                .append(nHeaderHeightPX)
                .append("px;\"); document.body.setAttribute(\"style\", \"padding-left: ")
                .append(nMarginContentInPX)
                .append("px; padding-right: ")
                .append(nMarginContentInPX)
                .append("px; margin:0px;\");").toString();
        // A javascript: URL runs the script in the current page without navigating away.
        loadUrl(strToJS);
        return;
    }

    public void setHeaderHeight(final int nHeaderHeight, final float newScale) {
        getSettings().setJavaScriptEnabled(true);
        // Only on the first call: the handler is created and the view is made visible 500 ms
        // later. Later calls skip this because the handler already exists.
        if(null == m_handler) {
            m_handler = new Handler();
            m_handler.postDelayed(()-> {
                setVisibility(View.VISIBLE);
            },500);
            Log.d("devHTML", "m_handler -> m_fStartScale -> " + m_fStartScale);
        }
        m_fStartScale = newScale;
        // 18 dp converted to screen pixels, e.g. 54 px at density 3.
        m_fMarginContent = 18 * getResources().getDisplayMetrics().density;
        int nMarginContentInPX = (int)((m_fMarginContent)/m_fStartScale);
        int nHeaderHeightPX = (int)((nHeaderHeight +10)/m_fStartScale * 1f);
        Log.d("setHeaderHeightInWeb", "nHeaderHeightPX " + nHeaderHeightPX);
        String strToJS = new StringBuilder("javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: ")
                .append(nHeaderHeightPX)
                .append("px;\"); document.body.setAttribute(\"style\", \"padding-left: ")
                .append(nMarginContentInPX)
                .append("px; padding-right: ")
                .append(nMarginContentInPX)
                .append("px; margin:0px;\");").toString();
        loadUrl(strToJS);
        return;
    }

    public CustomWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(final Context context) {
        m_bIsAutoFit = M2WUserSettingsWrapper.getIsAutofitMessages(context);
        m_bIsFixedScale = false;
    }

    public boolean getIsPageLoaded( ) {
        return bIsPageLoaded;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != m_onScrollChangedListener) {
            // The delta is oldt minus t, so it is positive when the page scrolls toward its top
            // and negative when it scrolls down.
            m_onScrollChangedListener.onScrollChanged(getScrollX(), getScrollY(), oldt-t);
        }
    }

    public void setIsFixedScale(boolean m_bIsFixedScale) {
        this.m_bIsFixedScale = m_bIsFixedScale;
    }

    public void setIsPageLoaded(boolean bIsPageLoaded) {
        this.bIsPageLoaded = bIsPageLoaded;
    }

    /**
     * Once a scale is taken, later calls are ignored until setIsFixedScale(false) clears the flag.
     */
    public void setNewScale(final float newScale) {
        if (m_bIsFixedScale) return;
        m_bIsFixedScale = true;
        m_fStartScale = newScale;
        return;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.m_onScrollChangedListener = listener;
    }
}
