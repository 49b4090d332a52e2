// Stand-in for Forge's FMLCommonSetupEvent: the mod-bus setup on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
