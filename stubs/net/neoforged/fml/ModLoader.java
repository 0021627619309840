// Stand-in for NeoForge's loader (FML): finds the @Mod classes beside each
// META-INF/neoforge.mods.toml, constructs them with the mod bus, then fires the registry and
// lifecycle events in the game's order. It also keeps the @JeiPlugin classes it finds for JEI.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<IModPlugin> JEI_PLUGINS = new ArrayList<>();

    private ModLoader() {}

    /** Loads every mod once; later calls return the ids already loaded. */
    public static synchronized List<String> load() throws Exception {
        if (!MOD_IDS.isEmpty()) return MOD_IDS;
        // All mods share this one bus here, whereas NeoForge gives each mod its own event bus.
        IEventBus modBus = BusBuilder.builder().build();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            for (String className : classesBeside(url.toURI())) {
                Class<?> type = Class.forName(className, false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null) {
                    // Only a constructor taking just the bus is accepted, whereas NeoForge also
                    // injects the mod container and dist, in any order.
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                    Language.getInstance().load(mod.value());
                    MOD_IDS.add(mod.value());
                }
                if (type.isAnnotationPresent(JeiPlugin.class)) {
                    JEI_PLUGINS.add((IModPlugin) type.getConstructor().newInstance());
                }
            }
        }
        // Only these five registries get a RegisterEvent, whereas NeoForge fires one for each
        // registry.
        for (var key : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(key));
        }
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        return MOD_IDS;
    }

    /** The JEI plugins found while loading, for the JEI stand-in to run. */
    public static List<IModPlugin> jeiPlugins() { return JEI_PLUGINS; }

    private static List<String> classesBeside(URI modsToml) throws IOException {
        FileSystem jar = modsToml.getScheme().equals("jar") ? FileSystems.newFileSystem(modsToml, Map.of()) : null;
        Path root = Path.of(modsToml).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(path -> root.relativize(path).toString())
                    .filter(name -> name.endsWith(".class"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))
                    .toList();
        } finally {
            if (jar != null) jar.close();
        }
    }
}
