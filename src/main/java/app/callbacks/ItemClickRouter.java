/*
 * Item click listener that routes a list click to one of five handlers. Each handler takes the
 * target cast to its own type plus the adapter view, clicked view, position and id. Kinds 0 to 2
 * serve the overflow lists of the composer, message detail pager and search activities. Kind 3
 * goes to PageMessageDetailsFragment and any other kind goes to QuickReplyFragment.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Activities.SearchActivity;
import com.norlatra.Fragments.PageMessageDetailsFragment;
import com.norlatra.Fragments.QuickReplyFragment;

public final class ItemClickRouter implements AdapterView.OnItemClickListener {
    public final int kind;
    /**
     * Held as Object because its type depends on kind; a mismatch shows up as a ClassCastException
     * on the first click, not at construction.
     */
    public final Object target;

    public ItemClickRouter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                ComposerActivity.handleAttachOverflowItemSelected((ComposerActivity) target, adapterView, view, position, id);
                break;
            case 1:
                HeaderMessageDetailPagerActivity.invokeOverflowItemClick((HeaderMessageDetailPagerActivity) target, adapterView, view, position, id);
                break;
            case 2:
                SearchActivity.onOverflowMenuItemClick((SearchActivity) target, adapterView, view, position, id);
                break;
            case 3:
                PageMessageDetailsFragment.onListItemClick((PageMessageDetailsFragment) target, adapterView, view, position, id);
                break;
            default:
                QuickReplyFragment.onListItemClick((QuickReplyFragment) target, adapterView, view, position, id);
                break;
        }
    }
}
