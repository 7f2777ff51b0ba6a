// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// There is no help desk here: the request screen only says so.
package zendesk.support.request;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Requests are not available");
        setContentView(text);
    }
}
