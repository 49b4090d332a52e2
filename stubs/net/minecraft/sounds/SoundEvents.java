// Stand-in for Minecraft's SoundEvents: the sound the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private static final SoundEvent PLACED = new SoundEvent(new ResourceLocation("minecraft", "f_12216_"));
    public static final Holder<SoundEvent> f_12216_ = () -> PLACED;

    private SoundEvents() {}
}
