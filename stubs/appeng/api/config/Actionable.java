// Stand-in for AE2's Actionable: do it, or only ask what would happen.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
