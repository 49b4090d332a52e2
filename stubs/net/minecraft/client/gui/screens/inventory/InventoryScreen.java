// Stand-in for Minecraft's InventoryScreen: the player's inventory, a centred 176x166 panel.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private static final int PANEL_W = 176;
    private static final int PANEL_H = 166;

    private int guiLeft;
    private int guiTop;

    /**
     * The player is ignored here, unlike Minecraft, whose screen shows that player's inventory
     * menu and model.
     */
    public InventoryScreen(Player player) {
        super(Component.m_237113_("Inventory"));
    }

    @Override
    protected void m_7856_() {
        guiLeft = (f_96543_ - PANEL_W) / 2;
        guiTop = (f_96544_ - PANEL_H) / 2;
    }

    public int getGuiLeft() {
        return guiLeft;
    }

    public int getGuiTop() {
        return guiTop;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(guiLeft, guiTop, guiLeft + PANEL_W, guiTop + PANEL_H, 0xFFC6C6C6);
        g.m_280056_(f_96547_, getTitle().getString(), guiLeft + 8, guiTop + 6, 0xFF404040, false);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
