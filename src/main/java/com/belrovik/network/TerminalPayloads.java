/*
 * Defines four client-to-server packets for the extended pattern terminal and the server logic
 * that applies them. Each record carries its data and a TYPE id in the belrovik namespace. A
 * matching StreamCodec turns the record into bytes and back, and register binds type, codec and
 * handler together so the network layer can decode and dispatch each packet. Every handler reads
 * the sending player and defers its work through enqueueWork. It acts only when that player's open
 * menu is an ExtendedPatternTerminalMenu, and ends with broadcastChanges so the client sees the
 * result.
 */
package com.belrovik.network;

import com.belrovik.menu.ExtendedPatternTerminalMenu;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Custom payloads for the extended pattern terminal.
 * Handles network communication between client and server for terminal operations.
 */
public final class TerminalPayloads {

    // ── Ghost Recipe Payload ─────────────────────────────────────────────
    public record SetGhostRecipePayload(List<ItemStack> inputs) implements CustomPacketPayload {
        /**
         * Id under which the ghost recipe packet is registered and recognised; the same object is
         * returned by type() and passed to playToServer, so the two stay in step.
         */
        public static final Type<SetGhostRecipePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("belrovik", "set_ghost_recipe")
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Ghost Slot Payload ───────────────────────────────────────────────
    public record SetGhostSlotPayload(int slotId, ItemStack stack) implements CustomPacketPayload {
        /**
         * Id for the single-slot packet; its slotId is range-checked only on the server, in
         * handleSetGhostSlot.
         */
        public static final Type<SetGhostSlotPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("belrovik", "set_ghost_slot")
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Encode Pattern Payload ───────────────────────────────────────────
    public record EncodePatternPayload() implements CustomPacketPayload {
        /**
         * Id for the encode request; the packet has no fields, so its arrival is the whole
         * message.
         */
        public static final Type<EncodePatternPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("belrovik", "encode_pattern")
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Clear Matrix Payload ─────────────────────────────────────────────
    public record ClearMatrixPayload() implements CustomPacketPayload {
        /**
         * Id for the clear request, which, like EncodePatternPayload, carries no data.
         */
        public static final Type<ClearMatrixPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("belrovik", "clear_matrix")
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Stream Codecs ────────────────────────────────────────────────────

    public static final StreamCodec<RegistryFriendlyByteBuf, SetGhostRecipePayload> SET_GHOST_RECIPE_CODEC =
        StreamCodec.of(
            (buf, payload) -> {
                // Writes a length prefix and then each stack. The cast is needed because
                // writeCollection hands the element writer a plain FriendlyByteBuf, while the item
                // codec needs the registry-aware buffer this codec was given.
                buf.writeCollection(payload.inputs(), (b, stack) -> {
                    // OPTIONAL_STREAM_CODEC accepts empty stacks, so blank grid cells keep their
                    // positions in the list.
                    ItemStack.OPTIONAL_STREAM_CODEC.encode((RegistryFriendlyByteBuf) b, stack);
                });
            },
            buf -> {
                // Reads back the count written above and then that many stacks, so an empty list
                // round-trips as an empty list.
                List<ItemStack> list = buf.readList(b -> ItemStack.OPTIONAL_STREAM_CODEC.decode((RegistryFriendlyByteBuf) b));
                return new SetGhostRecipePayload(list);
            }
        );

    public static final StreamCodec<RegistryFriendlyByteBuf, SetGhostSlotPayload> SET_GHOST_SLOT_CODEC =
        StreamCodec.of(
            (buf, payload) -> {
                // Field order must match the decoder: the int slot first, then the stack.
                buf.writeInt(payload.slotId());
                ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, payload.stack());
            },
            buf -> {
                // Reads in the same order the encoder wrote; swapping these two lines would
                // misread every packet.
                int slot = buf.readInt();
                ItemStack stack = ItemStack.OPTIONAL_STREAM_CODEC.decode(buf);
                return new SetGhostSlotPayload(slot, stack);
            }
        );

    /**
     * Nothing is written or read; a fresh EncodePatternPayload is built for each packet received,
     * and CLEAR_MATRIX_CODEC below does the same for ClearMatrixPayload.
     */
    public static final StreamCodec<FriendlyByteBuf, EncodePatternPayload> ENCODE_PATTERN_CODEC =
        StreamCodec.of(
            (buf, payload) -> {},
            buf -> new EncodePatternPayload()
        );

    public static final StreamCodec<FriendlyByteBuf, ClearMatrixPayload> CLEAR_MATRIX_CODEC =
        StreamCodec.of(
            (buf, payload) -> {},
            buf -> new ClearMatrixPayload()
        );

    // ── Registration ─────────────────────────────────────────────────────

    public static void register(PayloadRegistrar registrar) {
        // playToServer registers each packet for the client-to-server direction only, with the
        // given handler called on receipt.
        registrar.playToServer(
            SetGhostRecipePayload.TYPE,
            SET_GHOST_RECIPE_CODEC,
            TerminalPayloads::handleSetGhostRecipe
        );

        registrar.playToServer(
            SetGhostSlotPayload.TYPE,
            SET_GHOST_SLOT_CODEC,
            TerminalPayloads::handleSetGhostSlot
        );

        registrar.playToServer(
            EncodePatternPayload.TYPE,
            ENCODE_PATTERN_CODEC,
            TerminalPayloads::handleEncodePattern
        );

        registrar.playToServer(
            ClearMatrixPayload.TYPE,
            CLEAR_MATRIX_CODEC,
            TerminalPayloads::handleClearMatrix
        );
    }

    // ── Handlers ─────────────────────────────────────────────────────────

    private static void handleSetGhostRecipe(SetGhostRecipePayload payload, IPayloadContext context) {
        // The sender is captured now, but its menu is looked up inside the queued task, so the
        // check sees whatever menu is open when the work actually runs.
        Player player = context.player();
        context.enqueueWork(() -> {
            AbstractContainerMenu currentMenu = player.containerMenu;
            // A packet that arrives while some other menu is open is ignored without effect.
            if (currentMenu instanceof ExtendedPatternTerminalMenu menu) {
                // The menu receives the decoded list as is; broadcastChanges then sends the
                // changed slots back to the client.
                menu.setGhostRecipe(payload.inputs());
                menu.broadcastChanges();
            }
        });
    }

    private static void handleSetGhostSlot(SetGhostSlotPayload payload, IPayloadContext context) {
        Player player = context.player();
        context.enqueueWork(() -> {
            AbstractContainerMenu currentMenu = player.containerMenu;
            if (currentMenu instanceof ExtendedPatternTerminalMenu menu) {
                // Only slot ids from 0 to getMatrixSlots()-1 are accepted. With 9 matrix slots,
                // ids -1 and 9 are dropped without any change.
                if (menu.getBlockEntity() != null && payload.slotId() >= 0 && payload.slotId() < menu.getBlockEntity().getMatrixSlots()) {
                    // The stack is copied so the inventory holds its own instance rather than the
                    // one decoded from the packet.
                    menu.getBlockEntity().getInventory().setStackInSlot(payload.slotId(), payload.stack().copy());
                    // Runs after the slot is written and before broadcastChanges, so whatever it
                    // changes goes out in the same sync.
                    menu.getBlockEntity().updateRecipePreview();
                    menu.broadcastChanges();
                }
            }
        });
    }

    private static void handleEncodePattern(EncodePatternPayload payload, IPayloadContext context) {
        Player player = context.player();
        context.enqueueWork(() -> {
            AbstractContainerMenu currentMenu = player.containerMenu;
            if (currentMenu instanceof ExtendedPatternTerminalMenu menu) {
                // Encoding needs the block entity; when the menu has none, the request does
                // nothing.
                if (menu.getBlockEntity() != null) {
                    menu.getBlockEntity().encodePattern();
                    menu.broadcastChanges();
                }
            }
        });
    }

    private static void handleClearMatrix(ClearMatrixPayload payload, IPayloadContext context) {
        Player player = context.player();
        context.enqueueWork(() -> {
            AbstractContainerMenu currentMenu = player.containerMenu;
            if (currentMenu instanceof ExtendedPatternTerminalMenu menu) {
                // Same guard as encoding. clearMatrix runs on the server, and broadcastChanges
                // then pushes the resulting slot contents to the client.
                if (menu.getBlockEntity() != null) {
                    menu.getBlockEntity().clearMatrix();
                    menu.broadcastChanges();
                }
            }
        });
    }
}
