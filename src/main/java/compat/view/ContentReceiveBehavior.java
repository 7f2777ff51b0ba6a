/*
 * Supplies a view's content-receiving behavior by passing each incoming ContentInfoCompat to
 * ViewCompat.a and returning whatever it yields.
 */
package compat.view;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;
import androidx.core.view.ViewCompat;

public final class ContentReceiveBehavior implements OnReceiveContentViewBehavior {
    @Override
    public final ContentInfoCompat onReceiveContent(ContentInfoCompat contentInfo) {
        return ViewCompat.a(contentInfo);
    }
}
