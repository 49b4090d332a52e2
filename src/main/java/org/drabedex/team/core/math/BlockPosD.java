package org.drabedex.team.core.math;

/** An integer block position inside a named dimension (e.g. {@code minecraft:overworld}). */
public record BlockPosD(int x, int y, int z, String dimension) {

    public boolean sameDimension(BlockPosD other) {
        // Only the names are compared.
        return dimension.equals(other.dimension);
    }

    /** Squared horizontal distance: dx² + dz², the height ignored. */
    public long horizontalDistanceSqTo(BlockPosD other) {
        // Widened to long before subtracting, so the difference cannot overflow int. From (0, 0)
        // to (3, -4) the result is 9 + 16 = 25.
        long dx = (long) other.x - x;
        long dz = (long) other.z - z;
        return dx * dx + dz * dz;
    }
}
