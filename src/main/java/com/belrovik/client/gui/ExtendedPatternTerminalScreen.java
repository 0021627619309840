/*
 * Client screen for the pattern terminal, skinned and sized by the TableTier read from its menu.
 * The constructor picks texture and panel size; init places Encode and Clear buttons that notify
 * the server; mouseClicked turns clicks on matrix slots into one-item ghost stacks set locally and
 * sent to the server. renderBg draws the texture plus two painted slots aligned with the buttons,
 * and renderLabels places both labels per tier.
 */
package com.belrovik.client.gui;

import com.belrovik.block.entity.TableTier;
import com.belrovik.menu.ExtendedPatternTerminalMenu;
import com.belrovik.network.TerminalPayloads;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

public class ExtendedPatternTerminalScreen extends AbstractContainerScreen<ExtendedPatternTerminalMenu> {
    private final TableTier tier;
    private final ResourceLocation backgroundTexture;
    private final int bgWidth;
    private final int bgHeight;


    public ExtendedPatternTerminalScreen(ExtendedPatternTerminalMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.tier = menu.getTier();
        
        // ENDER and FLUX get their own textures; every other tier builds the path from its
        // serialized name, so BASIC loads textures/gui/basic_table.png.
        this.backgroundTexture = switch (tier) {
            case ENDER -> ResourceLocation.fromNamespaceAndPath("belrovik", "textures/gui/ender_crafter.png");
            case FLUX  -> ResourceLocation.fromNamespaceAndPath("belrovik", "textures/gui/flux_crafter.png");
            default    -> ResourceLocation.fromNamespaceAndPath("belrovik", "textures/gui/" + tier.getSerializedName() + "_table.png");
        };

        // Width grows by 24 and height by 36 per step from BASIC to ULTIMATE (176×170 up to
        // 248×278); these switches have no default, so a new TableTier constant must be added to
        // each or compilation fails.
        this.imageWidth = switch (tier) {
            case BASIC, ENDER, FLUX -> 176;
            case ADVANCED -> 200;
            case ELITE -> 224;
            case ULTIMATE -> 248;
        };
        this.imageHeight = switch (tier) {
            case BASIC, ENDER, FLUX -> 170;
            case ADVANCED -> 206;
            case ELITE -> 242;
            case ULTIMATE -> 278;
        };
        // Only ULTIMATE's sheet is 512 square; renderBg passes these as the texture size so UVs
        // map onto the right sheet.
        this.bgWidth = (tier == TableTier.ULTIMATE) ? 512 : 256;
        this.bgHeight = (tier == TableTier.ULTIMATE) ? 512 : 256;
    }

    @Override
    protected void init() {
        super.init();
        
        int x = this.leftPos;
        int y = this.topPos;

        // Offsets from the panel corner; the Clear button sits 22 pixels right of Encode.
        int btnX = switch (tier) {
            case BASIC, ENDER, FLUX -> 116;
            case ADVANCED -> 132;
            case ELITE -> 160;
            case ULTIMATE -> 194;
        };
        int btnY = switch (tier) {
            case BASIC, ENDER, FLUX -> 62;
            case ADVANCED -> 80;
            case ELITE -> 100;
            case ULTIMATE -> 120;
        };

        // Encode button
        this.addRenderableWidget(Button.builder(Component.literal("E"), b -> {
            // One press is reported twice: as an EncodePatternPayload and as container button id 0
            // through the game mode.
            PacketDistributor.sendToServer(new TerminalPayloads.EncodePatternPayload());
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0); 
        }).tooltip(Tooltip.create(Component.literal("Encode Pattern")))
          .bounds(x + btnX, y + btnY, 18, 16).build());

        // Clear button
        this.addRenderableWidget(Button.builder(Component.literal("C"), b -> {
            // Same pairing for Clear: a ClearMatrixPayload plus button id 1.
            PacketDistributor.sendToServer(new TerminalPayloads.ClearMatrixPayload());
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 1);
        }).tooltip(Tooltip.create(Component.literal("Clear Matrix")))
          .bounds(x + btnX + 22, y + btnY, 18, 16).build());
    }

    // Ghost item interaction
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any mouse button on a slot whose menu index is below getMatrixSlots() counts as a ghost
        // click; every other click falls through to normal handling.
        if (this.menu.getBlockEntity() != null && this.hoveredSlot != null && this.hoveredSlot.index < this.menu.getBlockEntity().getMatrixSlots()) {
            ItemStack carried = this.menu.getCarried();
            // A ghost slot gets one copy of the carried item and the carried stack stays
            // untouched; carrying 64 planks sets a single plank, and an empty cursor clears the
            // slot.
            ItemStack toSet = carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1);
            
            // Update client slot
            this.hoveredSlot.set(toSet);
            // Updating the block entity and its recipe preview on the client shows the change
            // without waiting for the server.
            this.menu.getBlockEntity().getInventory().setStackInSlot(this.hoveredSlot.index, toSet);
            this.menu.getBlockEntity().updateRecipePreview();
            
            // Sync to server
            PacketDistributor.sendToServer(new TerminalPayloads.SetGhostSlotPayload(this.hoveredSlot.index, toSet));
            // Returning true keeps super.mouseClicked from running the normal pickup and place
            // logic on the ghost slot.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        
        guiGraphics.blit(backgroundTexture, x, y, 0.0F, 0.0F, this.imageWidth, this.imageHeight, this.bgWidth, this.bgHeight);

        // The template slot shares the button column's X offset and sits above the buttons, e.g. Y
        // 12 against 62 for BASIC; the output slot goes 24 pixels further right.
        int blankX = switch (tier) {
            case BASIC, ENDER, FLUX -> 116;
            case ADVANCED -> 132;
            case ELITE -> 160;
            case ULTIMATE -> 194;
        };
        int blankY = switch (tier) {
            case BASIC, ENDER, FLUX -> 12;
            case ADVANCED -> 20;
            case ELITE -> 32;
            case ULTIMATE -> 46;
        };

        // Unlabeled (blank) template slot
        drawVanillaSlot(guiGraphics, x + blankX, y + blankY, 0xFF7A8B9E);
        // Output slot
        drawVanillaSlot(guiGraphics, x + blankX + 24, y + blankY, 0xFF9E8E7A);
    }

    /**
     * An 18×18 dark frame one pixel up-left, a 17×17 white square, then the 16×16 inner colour,
     * leaving a white edge on the right and bottom.
     */
    private void drawVanillaSlot(GuiGraphics guiGraphics, int x, int y, int innerColor) {
        guiGraphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        guiGraphics.fill(x, y, x + 17, y + 17, 0xFFFFFFFF);
        guiGraphics.fill(x, y, x + 16, y + 16, innerColor);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int titleX = switch (tier) {
            case BASIC, ENDER, FLUX -> 32;
            case ADVANCED -> 14;
            case ELITE -> 8;
            case ULTIMATE -> 8;
        };
        guiGraphics.drawString(this.font, this.title, titleX, 6, 0x404040, false);
        
        // The inventory label sits 94 pixels above the bottom edge, e.g. 170 - 94 = 76 for BASIC.
        int invY = this.imageHeight - 94;
        int invX = switch (tier) {
            case BASIC, ENDER, FLUX -> 8;
            case ADVANCED -> 8;
            case ELITE -> 20;
            case ULTIMATE -> 39;
        };
        guiGraphics.drawString(this.font, this.playerInventoryTitle, invX, invY, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
