// Stand-in for Minecraft 1.21.1's GuiGraphics: paints a screen into an image. Items are drawn as
// squares labelled with their id, textures are blitted from the PNG files on the classpath.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
    }

    public BufferedImage image() { return image; }

    public void translate(int x, int y) { graphics.translate(x, y); }

    static String plain(String text) { return text.replaceAll("§.", ""); }

    private static Color color(int argb) {
        // Colours with alpha below 4 are made opaque for fills as well as text; Minecraft does
        // this only for text, and there such a fill draws nothing.
        return new Color((argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb, true);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        graphics.setColor(color(color));
        graphics.fillRect(Math.min(minX, maxX), Math.min(minY, maxY), Math.abs(maxX - minX), Math.abs(maxY - minY));
    }

    public void fillGradient(int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
        graphics.setPaint(new GradientPaint(0, minY, color(colorFrom), 0, maxY, color(colorTo)));
        graphics.fillRect(minX, minY, maxX - minX, maxY - minY);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        graphics.setFont(font.awtFont);
        if (dropShadow) {
            graphics.setColor(color((color & 0xFCFCFC) >> 2 | color & 0xFF000000));
            graphics.drawString(plain(text), x + 1, y + 8);
        }
        graphics.setColor(color(color));
        graphics.drawString(plain(text), x, y + 7);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Draws width × height of the texture from (u, v), the texture's sheet being textureWidth × textureHeight. */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        String path = "/assets/" + texture.getNamespace() + "/" + texture.getPath();
        try (InputStream stream = GuiGraphics.class.getResourceAsStream(path)) {
            // A texture that is not found throws here, where Minecraft logs it and draws its
            // missing-texture pattern.
            if (stream == null) throw new IllegalStateException("Missing texture " + texture);
            BufferedImage sheet = ImageIO.read(stream);
            double sx = sheet.getWidth() / (double) textureWidth;
            double sy = sheet.getHeight() / (double) textureHeight;
            graphics.drawImage(sheet, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                    (int) ((u + width) * sx), (int) ((v + height) * sy), null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void renderItem(Font font, ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        String id = stack.getItem().toString();
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | id.hashCode() & 0x7F7F7F);
        String path = id.substring(id.indexOf(':') + 1);
        drawString(font, path.substring(0, Math.min(3, path.length())), x + 2, y + 1, 0xFFFFFF, false);
        if (stack.getCount() > 1) drawString(font, String.valueOf(stack.getCount()), x + 16 - font.width(String.valueOf(stack.getCount())), y + 8, 0xFFFFFF, true);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        int width = font.width(text.getString());
        fill(mouseX + 10, mouseY - 14, mouseX + 16 + width, mouseY - 2, 0xF0100010);
        drawString(font, text, mouseX + 13, mouseY - 12, 0xFFFFFF, false);
    }
}
