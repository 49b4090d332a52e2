// Stand-in for Forge's VanillaGuiOverlay: the game's HUD overlays, each with its id.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR,
    HOTBAR,
    CHAT_PANEL;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase());

    public ResourceLocation id() {
        return id;
    }
}
