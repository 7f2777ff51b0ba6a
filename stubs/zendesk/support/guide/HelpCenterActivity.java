// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// There is no help center here: the screen only says so.
package zendesk.support.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import zendesk.configurations.Configuration;

public class HelpCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Help center is not available");
        setContentView(text);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder withContactUsButtonVisible(boolean visible) {
            return this;
        }

        public Builder withArticlesForSectionIds(List<Long> sectionIds) {
            return this;
        }

        public void show(Context context, Configuration... configurations) {
            context.startActivity(new Intent(context, HelpCenterActivity.class));
        }
    }
}
