// Stand-in for Minecraft 1.21.1's client: the local player, the open screen, and a mouse that
// moves, clicks and takes screenshots of the screen (window size 320 × 300, GUI-scaled).
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public static final int WIDTH = 320;
    public static final int HEIGHT = 300;

    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Player player;
    @Nullable
    public Screen screen;
    public boolean shiftDown;

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Draws one frame with the mouse at (mouseX, mouseY). */
    public BufferedImage render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        return graphics.image();
    }

    /** Moves the mouse to (mouseX, mouseY), which draws a frame, then presses the button there. */
    public boolean click(int mouseX, int mouseY, int button, boolean shift) {
        render(mouseX, mouseY);
        shiftDown = shift;
        try {
            return screen != null && screen.mouseClicked(mouseX, mouseY, button);
        } finally {
            shiftDown = false;
        }
    }
}
