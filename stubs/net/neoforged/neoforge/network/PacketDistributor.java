// Stand-in for NeoForge's PacketDistributor: sends a payload from the local player to the server,
// through its registered codec, and runs its handler there.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload other : payloads) deliver(other);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.toServer((CustomPacketPayload.Type<T>) payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        Player player = Minecraft.getInstance().player;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(player.level().registryAccess());
        // The payload is encoded and decoded in-process rather than sent, unlike NeoForge, which
        // sends it over the connection.
        registration.codec().encode(buf, payload);
        T received = registration.codec().decode(buf);
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // The task runs at once on the calling thread, unlike NeoForge, which queues it
                // for the main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        });
    }
}
