// Stand-in for AE2's GenericStack.
package appeng.api.stacks;

public record GenericStack(AEKey what, long amount) {
}
