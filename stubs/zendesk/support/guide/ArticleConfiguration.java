// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;

import zendesk.configurations.Configuration;

public class ArticleConfiguration implements Configuration {

    public static class Builder {

        public Builder() {
        }

        public Builder(long articleId) {
        }

        public Builder withContactUsButtonVisible(boolean visible) {
            return this;
        }

        public Configuration config() {
            return new ArticleConfiguration();
        }

        /**
         * Passes no article id or settings on, unlike the Zendesk SDK, which opens that article.
         */
        public void show(Context context, Configuration... configurations) {
            context.startActivity(new Intent(context, ViewArticleActivity.class));
        }
    }
}
