/*
 * Routes an item click from an adapter view to one of two activity handlers, chosen by kind. Each
 * handler receives the stored payload along with the click's view, position and id. Kind 0 treats
 * activity as a ComposerActivity and payload as an Account; every other kind treats them as a
 * MainActivity and an ArrayList.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.MainActivity;
import com.norlatra.Model.Account;

import java.util.ArrayList;

public final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BasicsActivity activity;
    public final Object payload;

    public AccountItemClickListener(BasicsActivity activity, Object payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Selects the handler. The casts throw ClassCastException when activity or payload do not
        // match the chosen route.
        switch (kind) {
            case 0:
                ComposerActivity.handleAccountItemSelected((ComposerActivity) activity, (Account) payload, adapterView, view, position, id);
                break;
            default:
                MainActivity.invokeDialNumber((MainActivity) activity, (ArrayList) payload, adapterView, view, position, id);
                break;
        }
    }
}
