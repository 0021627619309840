// Stand-in for AE2's BlockOrientation.
package appeng.api.orientation;

public enum BlockOrientation {
    NORTH_UP
}
