// Stand-in for Minecraft 1.21.1's Font: an 8-point AWT font in place of the game's.
package net.minecraft.client.gui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);
    private final Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

    public int width(String text) {
        return measure.getFontMetrics(awtFont).stringWidth(GuiGraphics.plain(text));
    }
}
