/*
 * Adapts Firebase's ComponentFactory so that creating a component is delegated to one of two
 * static helpers. The stored name and target go to the helper together with the container the
 * registry supplies.
 */
package componentcallbacks;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentFactoryAdapter implements ComponentFactory {
    // Selects which handler this callback forwards to.
    public final int kind;
    public final String name;
    /**
     * Kind 0 needs target to be a Component, and any other kind a
     * LibraryVersionComponent.VersionExtractor; a mismatch fails only when create is called.
     */
    public final Object target;

    /**
     * The parameter order (name, kind, target) differs from the field order, so check call sites
     * against it.
     */
    public ComponentFactoryAdapter(String name, int kind, Object target) {
        this.kind = kind;
        this.name = name;
        this.target = target;
    }

    public final Object create(ComponentContainer componentContainer) {
        switch (kind) {
            case 0:
                return ComponentMonitor.a(name, (Component) target, componentContainer);
            default:
                return LibraryVersionComponent.a(name, (LibraryVersionComponent.VersionExtractor) target, componentContainer);
        }
    }
}
