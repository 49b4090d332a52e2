// Stand-in for Mojang's Window: the GUI-scaled size of the game window.
package net.minecraft.client;

public record Window(int m_85445_, int m_85446_, int guiScale) {
}
