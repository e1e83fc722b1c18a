// Stand-in for the host's ServerLevel: generated regions, placed blocks, players, border; saves region files.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level {
    private final LevelStorageSource.LevelStorageAccess storage;
    private final ServerLevelData levelData;
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final ServerChunkCache chunkSource;
    private final RandomSequences randomSequences;
    private final WorldBorder worldBorder = new WorldBorder();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, BlockState> placedBlocks = new HashMap<>();
    private final Set<ChunkPos> generatedRegions = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, Executor dispatcher, LevelStorageSource.LevelStorageAccess storage,
            ServerLevelData levelData, ResourceKey<Level> dimension, LevelStem levelStem,
            ChunkProgressListener progressListener, boolean isDebug, long biomeZoomSeed, List<?> customSpawners,
            boolean tickTime, RandomSequences randomSequences) {
        this.storage = storage;
        this.levelData = levelData;
        this.dimension = dimension;
        this.type = levelStem.type().value();
        this.chunkSource = new ServerChunkCache(levelStem.generator());
        this.randomSequences = randomSequences;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public RandomSequences getRandomSequences() {
        return randomSequences;
    }

    public BlockPos getSharedSpawnPos() {
        return levelData.getSpawnPos();
    }

    public int getMinBuildHeight() {
        return type.minY();
    }

    public int getMaxBuildHeight() {
        return type.minY() + type.height();
    }

    /**
     * Generates and returns nothing; it only records the 32-by-32-chunk region, so chunk (-1, 40)
     * marks region (-1, 1).
     */
    public void getChunk(int chunkX, int chunkZ) {
        generatedRegions.add(new ChunkPos(chunkX >> 5, chunkZ >> 5));
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = placedBlocks.get(pos);
        // Unplaced blocks come from the generator by height alone, ignoring x and z, whereas the
        // game reads the generated chunk.
        return placed != null ? placed : chunkSource.getGenerator().getBlock(this, pos.getY());
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        placedBlocks.put(pos, state);
    }

    /** Writes an (empty) region file for each region that holds a generated chunk, once each. */
    public void save(Object progressListener, boolean flush, boolean skipSave) {
        Path regionDir = storage.getDimensionPath(dimension).resolve("region");
        try {
            Files.createDirectories(regionDir);
            for (ChunkPos region : generatedRegions) {
                Files.write(regionDir.resolve("r." + region.x() + "." + region.z() + ".mca"), new byte[0]);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Empty here; the game's close shuts down the level's chunk and entity storage.
     */
    public void close() throws IOException {
    }
}
