/*
 * Text leaves the controller in two ways. getHtml and getFullMailHtml return nothing and hand
 * their HTML to an IHtmlReadyCallback, while getTextWithoutHtml answers directly. Style calls take
 * a flag or a color resource, and setTranslations supplies four labels for the bold, italic,
 * strike-through and underline styles.
 */
package com.norlatra.controller.rte;

import android.text.Editable;
import android.view.View;

import com.norlatra.callback.IHtmlReadyCallback;

/**
 * Rich-text editing of the composer's fields: styles for the selection, and the HTML of the body.
 */
public interface IRteController {
    void addHtml(String html);
    /**
     * Unlike getHtml, it takes the body as an Editable and yields the whole mail's HTML.
     */
    void getFullMailHtml(Editable mailBodyHtml, IHtmlReadyCallback callback);
    void getHtml(IHtmlReadyCallback callback);
    String getTextWithoutHtml();
    View getView();
    void insertHtml(String newTextHtml);
    void onDestroy();
    void removeFormat();
    void removeInvisibleSymbol();
    void replaceSignature(String signature);
    void resetCurrentTextStyles();
    void restoreSelectedRange();
    void saveRange();
    void setDefaultSpans();
    void setFocusedEditText(View view);
    void setHtml(String html);
    void setOriginalMessageHtml(String originalMessageHtml);
    void setOriginalMsgEditText(String originalMessage);
    void setTextBackgroundColor(int colorRes);
    void setTranslations(String textBold, String textItalic, String textStrikeThrough, String textUnderline);
    void setUnderline(boolean value);
    void useBold(boolean value);
    void useItalic(boolean value);
    void useTextColor(int colorRes);
}
