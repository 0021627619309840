// Stand-in for FML's FMLEnvironment: the side the loader runs as. The stand-in host runs as the
// client; a test may set the dedicated server before it constructs a mod.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
