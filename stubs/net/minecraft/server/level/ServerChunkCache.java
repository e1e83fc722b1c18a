// Stand-in for the host's ServerChunkCache: a level's generator and its distances.
package net.minecraft.server.level;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;
    private int viewDistance = 10;
    private int simulationDistance = 10;

    public ServerChunkCache(ChunkGenerator generator) {
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public void setViewDistance(int viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void setSimulationDistance(int simulationDistance) {
        this.simulationDistance = simulationDistance;
    }

    public int getViewDistance() {
        return viewDistance;
    }

    public int getSimulationDistance() {
        return simulationDistance;
    }

    public void removeTicketsOnClosing() {
    }

    /**
     * Empty here; the game's tick processes chunk tickets and loading and, when tickChunks is set,
     * ticks loaded chunks.
     */
    public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
    }
}
