/*
 * Registers the open-GUI and place-waypoint key mappings and loads the saved client settings
 * during mod-bus start-up. The handlers are static because the subscriber annotation registers the
 * class itself, which is never instantiated.
 */
package org.drabedex.team.forge.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.drabedex.team.forge.TeamMod;

/** Client start-up on the mod bus: the key mappings and the saved display settings. */
@Mod.EventBusSubscriber(modid = TeamMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {
    private ClientSetup() {}

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(TeamKeys.OPEN_GUI);
        event.register(TeamKeys.PLACE_WAYPOINT);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ClientSettings.load();
    }
}
