/*
 * Entry point that Forge builds for the mod id "team". The constructor adds a common-setup
 * listener to the mod bus and registers a ServerRuntime and this instance on the game event bus.
 * Setup queues network registration to run after parallel loading. The command listener adds the
 * team command each time commands are registered.
 */
package org.drabedex.team.forge;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.drabedex.team.forge.command.TeamCommand;
import org.drabedex.team.forge.net.TeamNetwork;
import org.drabedex.team.forge.server.ServerRuntime;
import org.slf4j.Logger;

@Mod(TeamMod.MOD_ID)
public final class TeamMod {
    public static final String MOD_ID = "team";
    private static final Logger LOG = LogUtils.getLogger();

    public TeamMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::onCommonSetup);

        MinecraftForge.EVENT_BUS.register(new ServerRuntime());
        // This registration is needed for the instance method onRegisterCommands; without it the
        // team command is never added.
        MinecraftForge.EVENT_BUS.register(this);

        LOG.info("Team mod loaded (Forge 1.20.1)");
    }

    private void onCommonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers TeamNetwork.register until the parallel setup phase is done, instead
        // of running it on a loader thread.
        event.enqueueWork(TeamNetwork::register);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TeamCommand.register(event.getDispatcher());
    }
}
