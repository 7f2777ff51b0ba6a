// Stand-in for the Zendesk SDK (zendesk.* / com.zendesk.*), not served by the registry.
// There is no help center here: every request ends in onError.
package zendesk.support;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class HelpCenterProvider {

    public void getSections(Long categoryId, ZendeskCallback<List<Section>> callback) {
        callback.onError(new ErrorResponse("Help center is not available"));
    }
}
