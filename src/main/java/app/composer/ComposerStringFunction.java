/*
 * Rx functions bound to a ComposerScreenModel that load a message by its string id. The
 * one-argument call reads it from the local database, and the two-argument call fetches it from
 * the server for a given Account.
 */
package app.composer;

import com.norlatra.Model.Account;
import com.norlatra.mvp.composer_screen.ComposerScreenModel;

import rx.functions.Func1;
import rx.functions.Func2;

public final class ComposerStringFunction implements Func1, Func2 {

    public final ComposerScreenModel model;

    public ComposerStringFunction(ComposerScreenModel model) {
        this.model = model;
    }

    @Override
    public Object call(Object value) {
        return ComposerScreenModel.fetchMessageFromDb(model, (String) value);
    }

    @Override
    public Object call(Object messageId, Object account) {
        return ComposerScreenModel.fetchMessageFromServer(model, (String) messageId, (Account) account);
    }
}
