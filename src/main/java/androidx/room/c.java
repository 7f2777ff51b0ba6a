package androidx.room;

/**
 * Defers a single QueryInterceptorDatabase call on b so it can be posted as a Runnable.
 */
public final class c implements Runnable {
    public final int a;
    public final QueryInterceptorDatabase b;

    public c(QueryInterceptorDatabase database, int kind) {
        this.a = kind;
        this.b = database;
    }

    @Override
    public final void run() {
        // Kinds 0 to 4 are explicit. Any other value runs h.
        switch (a) {
            case 0:
                QueryInterceptorDatabase.b(b);
                break;
            case 1:
                QueryInterceptorDatabase.j(b);
                break;
            case 2:
                QueryInterceptorDatabase.e(b);
                break;
            case 3:
                QueryInterceptorDatabase.c(b);
                break;
            case 4:
                QueryInterceptorDatabase.f(b);
                break;
            default:
                QueryInterceptorDatabase.h(b);
                break;
        }
    }
}
