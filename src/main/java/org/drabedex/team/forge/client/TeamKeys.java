/*
 * Declares two key mappings under one category: the middle mouse button places a waypoint and the
 * U key opens the team screen. Each mapping is named by a translation key.
 */
package org.drabedex.team.forge.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/**
 * All client-side key bindings in one place.
 */
public final class TeamKeys {
    private TeamKeys() {}

    public static final String CATEGORY = "key.categories.team";

    public static final KeyMapping PLACE_WAYPOINT = new KeyMapping(
            "key.team.place_waypoint",
            InputConstants.Type.MOUSE,
            2, // middle mouse button
            CATEGORY
    );

    public static final KeyMapping OPEN_GUI = new KeyMapping(
            "key.team.open_gui",
            InputConstants.Type.KEYSYM,
            85, // U key
            CATEGORY
    );
}
