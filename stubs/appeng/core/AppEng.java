// Stand-in for AE2's mod class: registers the AE2 items of the stand-in host.
package appeng.core;

import appeng.core.definitions.AEItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod("ae2")
public class AppEng {
    public AppEng(IEventBus modEventBus) {
        AEItems.ITEMS.register(modEventBus);
    }
}
