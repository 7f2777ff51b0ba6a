/*
 * Wraps one of six static calls on a QueryInterceptorDatabase behind Runnable, with kind choosing
 * which call run() makes, so the call can be handed to an executor and run later.
 */
package androidx.room;

/**
 * Defers a single QueryInterceptorDatabase call on database so it can be posted as a Runnable.
 */
public final class c implements Runnable {
    public final int kind;
    public final QueryInterceptorDatabase database;

    public c(QueryInterceptorDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 each map to one call; 5 and any other value, negatives included, fall
        // through to h.
        switch (kind) {
            case 0:
                QueryInterceptorDatabase.b(database);
                break;
            case 1:
                QueryInterceptorDatabase.j(database);
                break;
            case 2:
                QueryInterceptorDatabase.e(database);
                break;
            case 3:
                QueryInterceptorDatabase.c(database);
                break;
            case 4:
                QueryInterceptorDatabase.f(database);
                break;
            default:
                QueryInterceptorDatabase.h(database);
                break;
        }
    }
}
