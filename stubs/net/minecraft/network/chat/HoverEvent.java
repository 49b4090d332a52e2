// Stand-in for Minecraft's HoverEvent: what hovering over a piece of chat shows.
package net.minecraft.network.chat;

public record HoverEvent(Action getAction, Object getValue) {
    public static final class Action {
        /** Shows a text component. */
        public static final Action f_130831_ = new Action();

        private Action() {}
    }
}
