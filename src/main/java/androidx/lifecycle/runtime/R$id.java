/*
 * Holds one integer view ID constant for the lifecycle runtime package.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
    public static int view_tree_lifecycle_owner = 2131297480;
}
