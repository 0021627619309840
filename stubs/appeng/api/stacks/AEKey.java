// Stand-in for AE2's AEKey: what the grid stores and crafts, compared by value.
package appeng.api.stacks;

public abstract class AEKey {
    @Override public abstract boolean equals(Object other);
    @Override public abstract int hashCode();
}
