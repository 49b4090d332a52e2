// Stand-in for Forge's RenderLevelStageEvent: a stage of drawing the level, with the frame's matrices.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    public static final class Stage {
        /**
         * This stub has one stage; Forge defines many more.
         */
        public static final Stage AFTER_PARTICLES = new Stage();

        private Stage() {}
    }

    private final Stage stage;
    private final Matrix4f projection;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, Matrix4f projection, PoseStack poseStack) {
        this.stage = stage;
        this.projection = projection;
        this.poseStack = poseStack;
    }

    public Stage getStage() {
        return stage;
    }

    public Matrix4f getProjectionMatrix() {
        return projection;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }
}
