/*
 * Encodes and decodes two position records onto a FriendlyByteBuf: an integer block position and a
 * double-precision vector, each tagged with a dimension string. The packet classes call these
 * pairs from their own encode and decode methods.
 */
package org.drabedex.team.forge.net;

import net.minecraft.network.FriendlyByteBuf;

import org.drabedex.team.core.math.BlockPosD;
import org.drabedex.team.core.math.Vec3d;

/**
 * Shared FriendlyByteBuf helpers for positions. Decoupled from any transport: no channel, no
 * packet type.
 */
public final class BufCodecs {

  private static final int MAX_DIM = 256;

  private BufCodecs() {}

  /**
   * Fields go out as x, y, z, then the dimension, and readPos consumes them in that order.
   * Reordering either side alone would misread every later field in the packet.
   */
  public static void writePos(FriendlyByteBuf buf, BlockPosD pos) {
    buf.m_130130_(pos.x());
    buf.m_130130_(pos.y());
    buf.m_130130_(pos.z());
    buf.m_130072_(pos.dimension(), MAX_DIM);
  }

  public static BlockPosD readPos(FriendlyByteBuf buf) {
    int x = buf.m_130242_();
    int y = buf.m_130242_();
    int z = buf.m_130242_();
    String dim = buf.m_130136_(MAX_DIM);
    return new BlockPosD(x, y, z, dim);
  }

  public static void writeVec(FriendlyByteBuf buf, Vec3d pos) {
    buf.writeDouble(pos.x());
    buf.writeDouble(pos.y());
    buf.writeDouble(pos.z());
    buf.m_130072_(pos.dimension(), MAX_DIM);
  }

  public static Vec3d readVec(FriendlyByteBuf buf) {
    double x = buf.readDouble();
    double y = buf.readDouble();
    double z = buf.readDouble();
    String dim = buf.m_130136_(MAX_DIM);
    return new Vec3d(x, y, z, dim);
  }
}
