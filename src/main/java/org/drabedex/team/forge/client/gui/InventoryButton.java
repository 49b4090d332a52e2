/*
 * Listens on the client for screens that have finished building. For the player inventory screen
 * only, it adds an 18-pixel button just left of the inventory panel that opens a new TeamScreen,
 * with a tooltip taken from the team title key.
 */
package org.drabedex.team.forge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.drabedex.team.forge.TeamMod;

/** Adds a button that opens the team screen to the inventory screen. */
@Mod.EventBusSubscriber(modid = TeamMod.MOD_ID, value = Dist.CLIENT)
public final class InventoryButton {

    private InventoryButton() {
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // Every other screen is left as it is. The pattern variable gives access to the inventory
        // panel offsets.
        if (!(event.getScreen() instanceof InventoryScreen inv)) {
            return;
        }
        // 18 is the button width and 3 is the gap, so the button's right edge sits 3 pixels left
        // of the inventory panel.
        int x = inv.getGuiLeft() - 18 - 3;
        int y = inv.getGuiTop() + 4;
        Button button = Button.m_253074_(Component.m_237113_("☰"), b -> event.getScreen().getMinecraft()
                        .m_91152_(new TeamScreen()))
                .m_252987_(x, y, 18, 18)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("team.gui.title")))
                .m_253136_();
        event.addListener(button);
    }
}
