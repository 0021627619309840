// Stand-in for Minecraft 1.21.1's AbstractWidget: a clickable box with a message and tooltip.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component message;
    @Nullable
    protected final Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message, @Nullable Tooltip tooltip) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.tooltip = tooltip;
    }

    public Component getMessage() { return message; }
    public int getX() { return x; }
    public int getY() { return y; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        var font = Minecraft.getInstance().font;
        graphics.fill(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFFA0A0A0 : 0xFF6F6F6F);
        graphics.drawString(font, message, x + (width - font.width(message.getString())) / 2, y + (height - 8) / 2, 0xFFFFFF, true);
        if (tooltip != null && isMouseOver(mouseX, mouseY)) graphics.renderTooltip(font, tooltip.message(), mouseX, mouseY);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Unlike Minecraft, which also requires the widget to be active and visible and plays a
        // click sound, this stub checks only for the left button and the bounds.
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    protected abstract void onClick();
}
