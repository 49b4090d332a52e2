// Stand-in for Minecraft's Entity: a thing with an id, a level, a position, a box and a view direction.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    private Level level;
    /** Position at the last tick. */
    public double f_19790_, f_19791_, f_19792_;
    private double x, y, z;
    private float yaw, pitch;
    /**
     * Every entity here is 0.6 by 1.8; Minecraft sizes each by its type.
     */
    private final float width = 0.6f;
    private final float height = 1.8f;

    public Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** The server of the entity's level; null on a client. */
    public MinecraftServer m_20194_() {
        return level.server();
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Puts the entity at a place, with no movement between ticks. */
    public void setPos(double x, double y, double z) {
        this.x = f_19790_ = x;
        this.y = f_19791_ = y;
        this.z = f_19792_ = z;
    }

    public void setRot(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_146903_() {
        return (int) Math.floor(x);
    }

    public int m_146904_() {
        return (int) Math.floor(y);
    }

    public int m_146907_() {
        return (int) Math.floor(z);
    }

    public float m_20206_() {
        return height;
    }

    protected double eyeHeight() {
        return height * 0.85;
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean m_5833_() {
        return false;
    }

    public float m_6143_() {
        return 0f;
    }

    public Vec3 m_20299_(float partial) {
        return new Vec3(f_19790_ + (x - f_19790_) * partial, f_19791_ + (y - f_19791_) * partial + eyeHeight(),
                f_19792_ + (z - f_19792_) * partial);
    }

    /** The unit look vector from yaw and pitch (degrees; yaw 0 looks along +z, pitch 90 down). */
    public Vec3 m_20252_(float partial) {
        // The partial tick is ignored; Minecraft blends last and current rotation.
        return direction(yaw, pitch);
    }

    public static Vec3 direction(float yawDeg, float pitchDeg) {
        double yaw = Math.toRadians(yawDeg), pitch = Math.toRadians(pitchDeg);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public float yaw() {
        return yaw;
    }

    public float pitch() {
        return pitch;
    }
}
