/*
 * Critical section run under the datatransport SynchronizationGuard. It calls one of two static
 * Uploader methods with the stored uploader and TransportContext and returns that method's result.
 */
package datatransport;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection {

    public final int opcode;

    public final Uploader uploader;

    public final TransportContext context;

    public UploaderCriticalSection(Uploader uploader, TransportContext context, int opcode) {
        this.opcode = opcode;
        this.uploader = uploader;
        this.context = context;
    }

    @Override
    public final Object execute() {
        // Opcode 0 calls d and any other value calls a, with the same two stored arguments; the
        // result goes back to the guard unchanged.
        switch(opcode) {
            case 0:
                return Uploader.d(uploader, context);
            default:
                return Uploader.a(uploader, context);
        }
    }
}
