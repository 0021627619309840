// Stand-in for NeoForge FML's FMLCommonSetupEvent: collects work for the loader to run after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        work.add(task);
        return new CompletableFuture<>();
    }

    /** The loader's part: runs the enqueued work on the main thread. */
    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
