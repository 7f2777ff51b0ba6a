/*
 * Fills three roles depending on the constructor used. Built with a Message and a read status, it
 * is a Func2 that applies read status through SearchScreenModel. Built with a
 * ComposerScreenPresenter and a flag, it is the signature-loaded action and the HTML-ready
 * callback. The shared target field holds whichever object was given, so each method casts it
 * back.
 */
package app.composer;

import com.norlatra.Model.Message;
import com.norlatra.callback.IHtmlReadyCallback;
import com.norlatra.mvp.composer_screen.ComposerScreenPresenter;
import com.norlatra.mvp.searchscreen.SearchScreenModel;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func2;

public final class ComposerPresenterCallback implements Action1, IHtmlReadyCallback, Func2 {

    public final boolean flag;

    public final Object target;

    public ComposerPresenterCallback(Message message, boolean readStatus) {
        this.flag = readStatus;
        this.target = message;
    }

    /**
     * Only valid on instances built from a Message; on a presenter-built instance the cast of
     * target throws ClassCastException.
     */
    @Override
    public Object call(Object emittedMessage, Object emittedReadStatus) {
        return SearchScreenModel.applyReadStatusOfMessage(flag, (Message) target, (Message) emittedMessage, (Boolean) emittedReadStatus);
    }

    public ComposerPresenterCallback(ComposerScreenPresenter presenter, boolean isShowOrAutoSaving) {
        this.target = presenter;
        this.flag = isShowOrAutoSaving;
    }

    @Override
    public void call(Object data) {
        // Here flag is the isShow value given to the presenter constructor.
        ComposerScreenPresenter.handleSignaturesLoaded((ComposerScreenPresenter) target, flag, (List) data);
    }

    @Override
    public void htmlReady(String html) {
        // The html string goes unchanged to draft preparation, together with the flag given to the
        // presenter constructor.
        ComposerScreenPresenter.prepareDraftForSaving((ComposerScreenPresenter) target, flag, html);
    }
}
