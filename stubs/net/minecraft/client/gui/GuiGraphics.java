// Stand-in for Minecraft's GuiGraphics: draws fills and text into an image, through a pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class GuiGraphics {
    private static final java.awt.Font BASE = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    // The AWT font size that makes one character 6 GUI px wide.
    private static final float UNIT_SIZE = (float) (10 * 6 / BASE.getStringBounds("M",
            new FontRenderContext(null, true, true)).getWidth());
    private static final int BASELINE = 7;

    private final BufferedImage image;
    private final int guiScale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int guiScale) {
        this.image = image;
        this.guiScale = guiScale;
    }

    /** The pose stack. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** Fills the rectangle with an ARGB colour, alpha blended. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        Matrix4f m = pose.m_85850_().m_252922_();
        // Only the scale and translation of the pose matrix apply here, while Minecraft transforms
        // by the whole matrix.
        float ax = px(m.m00() * x1 + m.m30()), bx = px(m.m00() * x2 + m.m30());
        float ay = px(m.m11() * y1 + m.m31()), by = px(m.m11() * y2 + m.m31());
        int left = Math.round(Math.min(ax, bx)), right = Math.round(Math.max(ax, bx));
        int top = Math.round(Math.min(ay, by)), bottom = Math.round(Math.max(ay, by));
        if (right <= left || bottom <= top) {
            return;
        }
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(left, top, right - left, bottom - top);
        g.dispose();
    }

    /** Draws a string with its top-left at (x, y); returns the x after it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            drawText(text, x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        }
        drawText(text, x, y, color);
        return x + font.m_92895_(text);
    }

    /** Draws one wrapped line with its top-left at (x, y); returns the x after it. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.text(), x, y, color, shadow);
    }

    private float px(float gui) {
        return gui * guiScale;
    }

    private void drawText(String text, int x, int y, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Matrix4f m = pose.m_85850_().m_252922_();
        float sx = m.m00(), sy = m.m11();
        if (sx <= 0 || sy <= 0) {
            return;
        }
        java.awt.Font f = BASE.deriveFont(UNIT_SIZE * guiScale * sy);
        if (sx != sy) {
            f = f.deriveFont(AffineTransform.getScaleInstance(sx / sy, 1));
        }
        // A colour with no alpha byte at all means opaque.
        int argb = (color & 0xFF000000) == 0 ? color | 0xFF000000 : color;
        // Minecraft also treats an alpha below 4 as opaque; here only an alpha of zero is.
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(f);
        g.setColor(new Color(argb, true));
        g.drawString(text, px(sx * x + m.m30()), px(sy * (y + BASELINE) + m.m31()));
        g.dispose();
    }
}
