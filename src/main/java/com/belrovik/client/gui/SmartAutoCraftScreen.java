/*
 * Client screen for the smart autocraft menu, painted entirely with fills on a fixed 276×214 panel
 * instead of a texture. renderBg draws the raised frame, an energy bar and a progress bar scaled
 * from values read off the menu, a status line, and backgrounds for patterns, cards, input buffer,
 * outputs and player inventory. render then adds an energy tooltip while the bar is hovered,
 * followed by the usual item tooltips.
 */
package com.belrovik.client.gui;

import com.belrovik.menu.SmartAutoCraftMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Smart AutoCrafting Table Screen with styled panels,
 * ME energy gauge, craft progress bar, and headline labels.
 */
public class SmartAutoCraftScreen extends AbstractContainerScreen<SmartAutoCraftMenu> {

    public SmartAutoCraftScreen(SmartAutoCraftMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 276;
        this.imageHeight = 214;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        // ==========================================
        // 1. Main panel
        // ==========================================
        guiGraphics.fill(x, y, x + this.imageWidth, y + this.imageHeight, 0xFFC6C6C6);
        
        // 3D borders
        guiGraphics.fill(x, y, x + this.imageWidth, y + 1, 0xFFFFFFFF);
        // White top and left edges against grey right and bottom ones give the raised look; the
        // shadows go last, so they win at the shared corners.
        guiGraphics.fill(x, y, x + 1, y + this.imageHeight, 0xFFFFFFFF);
        // Right/Bottom shadow
        guiGraphics.fill(x + this.imageWidth - 1, y, x + this.imageWidth, y + this.imageHeight, 0xFF555555);
        guiGraphics.fill(x, y + this.imageHeight - 1, x + this.imageWidth, y + this.imageHeight, 0xFF555555);

        // ==========================================
        // 2. Left Panel: ME Power Energy Bar (x=5, y=19, width=10, height=182)
        // ==========================================
        guiGraphics.fill(x + 5, y + 19, x + 15, y + 201, 0xFF373737);
        // The inner well is 8×180 pixels, from y+20 to y+200, which is why the fill height is
        // capped at 180.
        guiGraphics.fill(x + 6, y + 20, x + 14, y + 200, 0xFF1B2631);
        
        int maxEnergy = this.menu.getMaxEnergy();
        int energyVal = this.menu.getEnergy();
        if (maxEnergy > 0 && energyVal > 0) {
            // The long multiply keeps energy×180 from overflowing int, and Math.min caps the bar
            // if energy exceeds the maximum; 500000 of 2000000 gives 500000×180/2000000 = 45
            // pixels.
            int h = (int)Math.min(180, (long)energyVal * 180 / maxEnergy);
            // Cyan power energy
            guiGraphics.fillGradient(x + 6, y + 200 - h, x + 14, y + 200, 0xFF00E5FF, 0xFF007799);
        }

        // Header labels
        guiGraphics.drawString(this.font, Component.literal("Patterns"), x + 18, y + 16, 0x404040, false);
        guiGraphics.drawString(this.font, Component.literal("Cards"), x + 78, y + 16, 0x404040, false);
        guiGraphics.drawString(this.font, Component.literal("Inputs Buffer"), x + 104, y + 16, 0x404040, false);
        guiGraphics.drawString(this.font, Component.literal("Output"), x + 104, y + 66, 0x404040, false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, x + 104, y + 114, 0x404040, false);

        // ==========================================
        // 3. Draw Slots
        // ==========================================
        // Patterns 3x3
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Rows and columns step by 18 from (18, 28), so the last pattern row starts at
                // y+64.
                int slotX = x + 18 + col * 18;
                int slotY = y + 28 + row * 18;
                drawSlot(guiGraphics, slotX, slotY, 0xFF7A8B9E);
            }
        }

        // Upgrade Cards (y=28, stacked, x=80)
        for (int i = 0; i < 4; i++) {
            // Four card slots in one column, the same count as TableTier's getMaxUpgradeCards.
            drawSlot(guiGraphics, x + 80, y + 28 + i * 18, 0xFF9E8E7A);
        }

        // Input Buffer 9x2
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(guiGraphics, x + 104 + col * 18, y + 28 + row * 18, 0xFF8B8B8B);
            }
        }

        // Output slots 2x2
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 2; col++) {
                drawSlot(guiGraphics, x + 104 + col * 18, y + 78 + row * 18, 0xFF7E9E82);
            }
        }

        // ==========================================
        // 4. Progress Bar & Crafting Status
        // ==========================================
        int progX = x + 148;
        int progY = y + 86;
        
        // Beveled progress track
        guiGraphics.fill(progX - 1, progY - 1, progX + 111, progY + 19, 0xFF373737);
        guiGraphics.fill(progX, progY, progX + 110, progY + 18, 0xFF2A2A2A);
        
        int maxProgress = this.menu.getMaxProgress();
        int progressVal = this.menu.getProgress();
        if (maxProgress > 0 && progressVal > 0) {
            // Same scaling as the energy bar over a 108-pixel inner width; 30 of 60 ticks gives 54
            // pixels.
            int w = (int)Math.min(108, (long)progressVal * 108 / maxProgress);
            // Green gradient progress fill
            guiGraphics.fillGradient(progX + 1, progY + 1, progX + 1 + w, progY + 17, 0xFF2ECC71, 0xFF27AE60);
        }

        // The percentage uses integer division, so 30 of 60 shows "Crafting... 50%" and 59 of 60
        // shows 98%.
        String statusStr = this.menu.isCrafting() ? String.format("Crafting... %d%%", progressVal * 100 / maxProgress) : "ME Network Ready";
        int strW = this.font.width(statusStr);
        // Draw status text centered with text shadow
        guiGraphics.drawString(this.font, statusStr, progX + (110 - strW) / 2, progY + 5, 0xFFFFFF, true);

        // ==========================================
        // 5. Player Inventory & Hotbar
        // ==========================================
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(guiGraphics, x + 104 + col * 18, y + 126 + row * 18, 0xFF8B8B8B);
            }
        }
        // The hotbar at y+184 leaves a 4-pixel gap below the three main rows, which end at y+180.
        for (int col = 0; col < 9; col++) {
            drawSlot(guiGraphics, x + 104 + col * 18, y + 184, 0xFF8B8B8B);
        }
    }

    /**
     * Same three-layer slot as the pattern terminal: dark frame, white edge, inner colour.
     */
    private void drawSlot(GuiGraphics guiGraphics, int x, int y, int innerColor) {
        guiGraphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFF373737);
        guiGraphics.fill(x, y, x + 17, y + 17, 0xFFFFFFFF);
        guiGraphics.fill(x, y, x + 16, y + 16, innerColor);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The title uses panel-relative coordinates, while the header labels in renderBg add x and
        // y themselves.
        guiGraphics.drawString(this.font, this.title, 18, 4, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        
        int x = this.leftPos;
        int y = this.topPos;
        
        // Energy bar hover tooltip
        if (mouseX >= x + 5 && mouseX <= x + 15 && mouseY >= y + 19 && mouseY <= y + 201) {
            // §b and §f are Minecraft formatting codes switching to aqua and then white.
            guiGraphics.renderTooltip(this.font, Component.literal(String.format("§bME Power: §f%s / %s AE", 
                formatNumber(this.menu.getEnergy()), 
                formatNumber(this.menu.getMaxEnergy()))), mouseX, mouseY);
        }
        
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    /**
     * Scales by thousand, million or billion with one decimal, e.g. 2000000 gives "2.0M", 1500
     * gives "1.5k", 999 stays "999"; rounding makes 999999 show as "1000.0k", and String.format
     * follows the default locale's decimal separator.
     */
    private String formatNumber(long n) {
        if (n >= 1000000000) return String.format("%.1fB", n / 1000000000.0);
        if (n >= 1000000) return String.format("%.1fM", n / 1000000.0);
        if (n >= 1000) return String.format("%.1fk", n / 1000.0);
        return String.valueOf(n);
    }
}
