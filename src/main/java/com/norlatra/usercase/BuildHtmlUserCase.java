/*
 * Produces an HTML string from an Editable by passing it to HTML.toHtml on the use case's
 * background thread.
 */
package com.norlatra.usercase;

import android.text.Editable;

import com.syrenex.HTML;

public class BuildHtmlUserCase extends AbstractUseCase<String> {

    private Editable mEditable;

    @Override
    public String action() {
        return HTML.toHtml(mEditable);
    }

    public void setEditable(Editable editable) {

        this.mEditable = editable;
    }
}
