// Stand-in for Minecraft's Camera: the eye of the local player, with its look and up vectors.
package net.minecraft.client;

import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity, float partial) {
        position = entity.m_20299_(partial);
        set(look, Entity.direction(entity.yaw(), entity.pitch()));
        set(up, Entity.direction(entity.yaw(), entity.pitch() - 90f));
    }

    private static void set(Vector3f v, Vec3 d) {
        v.set((float) d.f_82479_, (float) d.f_82480_, (float) d.f_82481_);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public Vector3f m_253058_() {
        return look;
    }

    public Vector3f m_253028_() {
        return up;
    }
}
