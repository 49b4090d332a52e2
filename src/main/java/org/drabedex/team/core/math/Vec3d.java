package org.drabedex.team.core.math;

/** A precise position inside a named dimension, as waypoints carry it. */
public record Vec3d(double x, double y, double z, String dimension) {
}
