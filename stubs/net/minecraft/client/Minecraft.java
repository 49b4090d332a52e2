// Stand-in for Minecraft's client: local player and level, open screen, options, camera, font and window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font f_91062_ = new Font();
    private final Window window;
    private int mouseX = -1;
    private int mouseY = -1;

    /** The one client, with a window of the given GUI-scaled size. */
    public Minecraft(int guiWidth, int guiHeight, int guiScale) {
        window = new Window(guiWidth, guiHeight, guiScale);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public float m_91296_() {
        // Always 1 here; Minecraft returns the frame's partial tick.
        return 1f;
    }

    /** Closes the open screen and opens the given one (null: none). */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
            // The screen's init may itself have opened another screen.
            if (f_91080_ == screen) {
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
            }
        }
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** A key or mouse button press: to the open screen, else to the key mappings bound to it. */
    public void press(InputConstants.Type type, int code) {
        if (f_91080_ != null) {
            if (type == InputConstants.Type.KEYSYM) {
                f_91080_.m_7933_(code, 0, 0);
            }
            return;
        }
        f_91066_.keyMappings.stream().filter(k -> k.matches(type, code)).forEach(KeyMapping::click);
    }

    /** A click at GUI coordinates, on the frame the player sees. */
    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        renderFrame();
        if (f_91080_ != null) {
            f_91080_.m_6375_(x, y, 0);
        }
    }

    public void type(String text) {
        if (f_91080_ != null) {
            text.chars().forEach(c -> f_91080_.charTyped((char) c));
        }
    }

    /** Renders one frame: the level stage, every HUD overlay, then the open screen. */
    public BufferedImage renderFrame() {
        int scale = window.guiScale();
        BufferedImage image = new BufferedImage(window.m_85445_() * scale, window.m_85446_() * scale, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, scale);
        g.m_280509_(0, 0, window.m_85445_(), window.m_85446_(), 0xFF3A5A78);
        if (f_91074_ != null) {
            f_91063_.m_109153_().setup(f_91074_, m_91296_());
            PoseStack view = new PoseStack();
            view.m_85850_().m_252922_().set(f_91063_.view());
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                    f_91063_.projection(window), view));
            if (!f_91066_.f_92062_) {
                g.m_280509_(window.m_85445_() / 2 - 4, window.m_85446_() / 2, window.m_85445_() / 2 + 5, window.m_85446_() / 2 + 1, 0xFFFFFFFF);
                g.m_280509_(window.m_85445_() / 2, window.m_85446_() / 2 - 4, window.m_85445_() / 2 + 1, window.m_85446_() / 2 + 5, 0xFFFFFFFF);
            }
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay, g));
            }
        }
        if (f_91080_ != null) {
            f_91080_.m_88315_(g, mouseX, mouseY, m_91296_());
        }
        return image;
    }
}
