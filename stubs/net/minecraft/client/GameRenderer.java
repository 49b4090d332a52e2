// Stand-in for Minecraft's GameRenderer: the camera and the frame's projection and view.
package net.minecraft.client;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() {
        return camera;
    }

    /** A perspective projection of 70 degrees for the window's shape. */
    public Matrix4f projection(Window window) {
        return new Matrix4f().perspective((float) Math.toRadians(70), (float) window.m_85445_() / window.m_85446_(), 0.05f, 4096f);
    }

    /** The view rotation that turns camera-relative positions so the camera looks down -z. */
    public Matrix4f view() {
        return new Matrix4f().lookAlong(new Vector3f(camera.m_253058_()), new Vector3f(camera.m_253028_()));
    }
}
