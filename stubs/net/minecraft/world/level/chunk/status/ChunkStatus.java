// Stand-in for the host's ChunkStatus.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    private ChunkStatus() {}
}
