/*
 * Holds a native header view above a CustomWebView body and configures the web view's settings.
 * After a measure pass it writes the header's measured height into the page as a spacer, then
 * keeps the header's x position offset by the page's horizontal scroll. updateHeaderHeight arms
 * the next onMeasure to do the spacer work again. Scroll events from the body are also passed to
 * an optional outer listener.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.norlatra.R;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.utils.Log;

public class CustomWebViewLayout extends FrameLayout {

    private View m_HeaderView = null;
    private CustomWebView m_BodyWebView = null;

    private boolean m_bIsUpdateSize = true;

    private float m_fStartXPositionHeaderView = -1;

    private CustomWebView.OnScrollChangedListener m_scrollChangedListener = null;

    private void initialization(final Context context) {
        // An inflation failure is only logged. The lookups below may then return null, and the
        // null check skips the web view setup.
        try {
            LayoutInflater.from(context).inflate(R.layout.custom_webview_layout, this);
        } catch (Exception ex) {
            Log.d("CustomWebviewLayout", ex.getMessage());
        }
        m_HeaderView = findViewById(R.id.custom_webview_header);
        m_BodyWebView = findViewById(R.id.custom_webview_body);
        if (null != m_BodyWebView) {
            boolean m_bIsAutoFit = M2WUserSettingsWrapper.getIsAutofitMessages(context);
            WebSettings webSettings = m_BodyWebView.getSettings();
            // A wide viewport with overview mode lays the page out at its own width and zooms out
            // so it fits the view.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);

            webSettings.setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webSettings.setDisplayZoomControls(false);
            webSettings.setDefaultFontSize(14);
            // All three file-access settings are off, so the page cannot read local files through
            // file URLs.
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            m_BodyWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            m_BodyWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            // The autofit user setting chooses text autosizing; otherwise the normal layout
            // algorithm is used.
            webSettings.setLayoutAlgorithm(m_bIsAutoFit ? WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING : WebSettings.LayoutAlgorithm.NORMAL);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Body scroll events are sent to the static dispatcher along with this layout.
            m_BodyWebView.setOnScrollChangedListener((nLeft, nTop, nDeltaTop) -> dispatchScrollChanged(this, nLeft, nTop, nDeltaTop));
        }
    }

    /**
     * Passes the event to the outer listener first, then places the header at its starting x plus
     * the horizontal scroll: a start of 0 and a scroll of 120 put it at 120.
     */
    public static void dispatchScrollChanged(CustomWebViewLayout layout, int nLeft, int nTop, int nDeltaTop) {
        if (null != layout.m_scrollChangedListener) {
            layout.m_scrollChangedListener.onScrollChanged(nLeft, nTop, nDeltaTop);
        }
        layout.m_HeaderView.setX(layout.m_fStartXPositionHeaderView + nLeft);
    }

    public void setHeaderHeightInWebView() {
        // -1 marks that the starting x has not been taken yet. It is captured once, before any
        // scroll offset is applied.
        if (m_fStartXPositionHeaderView == -1) {
            m_fStartXPositionHeaderView = m_HeaderView.getX();
        }
        // getMeasuredHeight is only valid after a measure pass, which is why onMeasure triggers
        // this method.
        int nHeaderHeight = m_HeaderView.getMeasuredHeight();
        m_BodyWebView.setHeaderHeight(nHeaderHeight);
        m_HeaderView.setX(m_fStartXPositionHeaderView + m_BodyWebView.getScrollX());
    }

    public void setHeaderHeightInWebView(float newScale) {
        if (m_fStartXPositionHeaderView == -1) {
            m_fStartXPositionHeaderView = m_HeaderView.getX();
        }
        int nHeaderHeight = m_HeaderView.getMeasuredHeight();
        m_BodyWebView.setHeaderHeight(nHeaderHeight,newScale);
        m_HeaderView.setX(m_fStartXPositionHeaderView + m_BodyWebView.getScrollX());
    }

    public void setOnScrollChangedListener(CustomWebView.OnScrollChangedListener scrollListener) {
        m_scrollChangedListener = scrollListener;
    }

    public CustomWebViewLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialization(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // The wrapper is created with mutable set to false, and a null connection is returned as
        // null.
        return ic == null ? null : new InputConnectionWrapper(ic, false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs only on the first measure after construction or after updateHeaderHeight, so later
        // measure passes do not reload the script.
        if (m_bIsUpdateSize) {
            setHeaderHeightInWebView();
            m_bIsUpdateSize = false;
        }
    }

    public void updateHeaderHeight() {
        m_bIsUpdateSize = true;
    }
}
