// Stand-in for Mojang's PoseStack: a stack of transformation matrices for rendering.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    /** Push: a copy of the top pose. */
    public void m_85836_() {
        poses.push(new Pose(new Matrix4f(poses.peek().matrix)));
    }

    /** Pop. */
    public void m_85849_() {
        if (poses.size() == 1) {
            throw new IllegalStateException("PoseStack underflow");
        }
        poses.pop();
    }

    /** Translate. */
    public void m_252880_(float x, float y, float z) {
        poses.peek().matrix.translate(x, y, z);
    }

    /** Scale. */
    public void m_85841_(float x, float y, float z) {
        poses.peek().matrix.scale(x, y, z);
    }

    /** The top pose. */
    public Pose m_85850_() {
        return poses.peek();
    }

    /**
     * Mojang's Pose also carries a normal matrix; this one does not.
     */
    public static final class Pose {
        private final Matrix4f matrix;

        Pose(Matrix4f matrix) {
            this.matrix = matrix;
        }

        /** Its (mutable) matrix. */
        public Matrix4f m_252922_() {
            return matrix;
        }
    }
}
