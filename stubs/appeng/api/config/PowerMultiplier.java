// Stand-in for AE2's PowerMultiplier (the configured multiplier is AE2's default of 1).
package appeng.api.config;

public enum PowerMultiplier {
    ONE(1), CONFIG(1);

    private final double multiplier;

    PowerMultiplier(double multiplier) { this.multiplier = multiplier; }

    public double multiply(double value) { return value * multiplier; }

    public double divide(double value) { return value / multiplier; }
}
