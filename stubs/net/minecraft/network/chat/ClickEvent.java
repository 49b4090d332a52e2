// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat does, and with which value.
package net.minecraft.network.chat;

public record ClickEvent(Action getAction, String getValue) {
    public enum Action {
        COPY_TO_CLIPBOARD
    }
}
