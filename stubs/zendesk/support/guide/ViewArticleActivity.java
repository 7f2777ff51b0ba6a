// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// There is no help center here: the article screen only says so, with a contact menu entry.
package zendesk.support.guide;

import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ViewArticleActivity extends AppCompatActivity {
    private FloatingActionButton contactUsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Help center is not available");
        setContentView(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, com.zendesk.sdk.R.id.fragment_help_menu_contact, Menu.NONE, "Contact us");
        return true;
    }

    public static ArticleConfiguration.Builder builder() {
        return new ArticleConfiguration.Builder();
    }

    public static ArticleConfiguration.Builder builder(long articleId) {
        return new ArticleConfiguration.Builder(articleId);
    }
}
