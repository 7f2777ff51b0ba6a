/*
 * Implements Firebase's ComponentFactory once for nine component creators, with kind choosing
 * which registrar's static factory builds the object from the container passed to create.
 */
package app.registrars;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;

public final class RegistrarComponentFactory implements ComponentFactory {
    public final int kind;

    /**
     * kind is fixed at construction, so a given instance produces the same kind of component on
     * each create call.
     */
    public RegistrarComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create(ComponentContainer container) {
        // Values 0 to 2 go to TransportRegistrar, 3 to 6 to ExecutorsRegistrar and 7 to
        // FirebaseInstallationsRegistrar; 8 and any other value, negatives included, fall through
        // to DefaultUserAgentPublisher.
        switch (kind) {
            case 0: return TransportRegistrar.c(container);
            case 1: return TransportRegistrar.b(container);
            case 2: return TransportRegistrar.a(container);
            case 3: return ExecutorsRegistrar.g(container);
            case 4: return ExecutorsRegistrar.e(container);
            case 5: return ExecutorsRegistrar.a(container);
            case 6: return ExecutorsRegistrar.d(container);
            case 7: return FirebaseInstallationsRegistrar.a(container);
            default: return DefaultUserAgentPublisher.a(container);
        }
    }
}
