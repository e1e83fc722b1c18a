package worlds;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinWorkerThread;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.progress.ChunkProgressListener;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorPreset;
import net.minecraft.world.level.storage.DerivedLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;

/**
 * Creating, cloning and deleting dimensions while the server is running.
 */
public class DimensionCreator {
    private static final ExecutorService WORLDS_EXECUTOR = makeWorldsExecutor();

    /**
     * Builds the pool that new dimensions' ServerLevels run their background work on,
     * sized to roughly half the available cores minus one (at least one thread).
     */
    private static ExecutorService makeWorldsExecutor() {
        // Keeps world threads to about half the machine so the main server thread and the default
        // pools still get cores. On 8 cores this gives 8/2-1 = 3 threads; on 2 or 3 cores the
        // division gives 0, so the max raises it to 1.
        int threads = Math.max(1, Runtime.getRuntime().availableProcessors() / 2 - 1);
        AtomicInteger threadNumber = new AtomicInteger(1);
        return new ForkJoinPool(
                threads,
                pool -> {
                    ForkJoinWorkerThread thread = ForkJoinPool.defaultForkJoinWorkerThreadFactory.newThread(pool);
                    // The counter is shared by every worker this factory creates, so names run
                    // Worlds-1, Worlds-2, ... across the pool's lifetime and are never reused.
                    thread.setName("Worlds-" + threadNumber.getAndIncrement());
                    return thread;
                },
                null,
                false);
    }

    /**
     * Build a new ChunkGenerator for the "noise-variant" dimension-creation
     * scheme: clone the source dimension's
     * {@code NoiseBasedChunkGenerator}'s BiomeSource and pair it with the
     * noise settings registered under the given key. Throws if the source
     * dimension doesn't use a {@code NoiseBasedChunkGenerator} to begin with.
     */
    public static ChunkGenerator buildNoiseVariantGenerator(MinecraftServer server, LevelStem sourceStem,
            ResourceKey<NoiseGeneratorSettings> settingsKey) {
        // Only a noise-based generator has noise settings to swap. Its biome source is kept, and
        // only the terrain shape comes from the given settings key.
        if (sourceStem.generator() instanceof NoiseBasedChunkGenerator sourceNoiseGen) {
            // The biome source is cloned rather than shared, so the new generator holds no object
            // that the source dimension also holds.
            BiomeSource clonedBiomeSource = cloneBiomeSource(server, sourceNoiseGen.getBiomeSource());
            Holder<NoiseGeneratorSettings> variantSettings = server.registryAccess()
                    .registryOrThrow(Registries.NOISE_SETTINGS)
                    .getHolderOrThrow(settingsKey);
            return new NoiseBasedChunkGenerator(clonedBiomeSource, variantSettings);
        }
        throw new IllegalArgumentException("This generation_type requires a source dimension that already uses"
                + " noise-based terrain (a flat or fully custom generator has no terrain shape to work from)");
    }

    /**
     * Build a FlatLevelSource from a flat-world preset: an entry in the
     * {@code flat_world_generator_preset} registry, identified by its
     * resource location (e.g. "minecraft:classic_flat") — an unknown or
     * malformed name is an error rather than a silent fallback to some
     * default preset.
     */
    public static ChunkGenerator buildFlatGenerator(MinecraftServer server, String presetName) {
        // parse throws on a malformed id, so a bad name fails here before the registry lookup
        // happens.
        ResourceLocation presetId = ResourceLocation.parse(presetName);
        ResourceKey<FlatLevelGeneratorPreset> presetKey =
                ResourceKey.create(Registries.FLAT_LEVEL_GENERATOR_PRESET, presetId);
        FlatLevelGeneratorPreset preset = server.registryAccess()
                .registryOrThrow(Registries.FLAT_LEVEL_GENERATOR_PRESET)
                .get(presetKey);
        // A registry get returns null for a missing key instead of throwing, so an unknown preset
        // is turned into an explicit error here.
        if (preset == null) {
            throw new IllegalArgumentException("Unknown flat-world preset: " + presetName);
        }
        return new FlatLevelSource(preset.settings());
    }

    /** Apply new chunk view/simulation distances to a live dimension. */
    public static void applyDistances(ServerLevel level, int viewDistance, int simulationDistance) {
        ServerChunkCache chunkSource = level.getChunkSource();
        chunkSource.setViewDistance(viewDistance);
        chunkSource.setSimulationDistance(simulationDistance);
    }

    /** Apply a square world border, centered on origin, to a live dimension. */
    public static void applyBorder(ServerLevel level, int radius) {
        WorldBorder border = level.getWorldBorder();
        border.setCenter(0, 0);
        // setSize takes the full side length, so radius 1000 gives a 2000-block square running
        // from -1000 to 1000 on each axis.
        border.setSize(radius * 2.0);
    }

    /**
     * Clone a ChunkGenerator by round-tripping through its dispatch codec, so
     * the right serializer is picked at runtime for whichever implementation
     * it is — we never need to pattern-match the type ourselves.
     */
    public static ChunkGenerator cloneChunkGenerator(MinecraftServer server, ChunkGenerator source) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, server.registryAccess());
        // Encoding and decoding with registry-aware ops keeps holder references (biomes, settings)
        // as registry ids instead of inlining them. The decoded generator then resolves them
        // against this server's registries.
        Tag encoded = ChunkGenerator.CODEC.encodeStart(ops, source)
                .getOrThrow(msg -> new IllegalStateException("Failed to encode ChunkGenerator for cloning: " + msg));
        return ChunkGenerator.CODEC.parse(ops, encoded)
                .getOrThrow(msg -> new IllegalStateException("Failed to decode cloned ChunkGenerator: " + msg));
    }

    /**
     * Clone a BiomeSource by round-tripping through the registry codec, the
     * same way {@link #cloneChunkGenerator} does — lets a new dimension reuse
     * another's biome layout (noise, fixed biome, checkerboard, etc.) without
     * both sharing one object, and without this mod needing to know how to
     * reconstruct any particular BiomeSource implementation by hand.
     */
    public static BiomeSource cloneBiomeSource(MinecraftServer server, BiomeSource source) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, server.registryAccess());
        Tag encoded = BiomeSource.CODEC.encodeStart(ops, source)
                .getOrThrow(msg -> new IllegalStateException("Failed to encode BiomeSource for cloning: " + msg));
        return BiomeSource.CODEC.parse(ops, encoded)
                .getOrThrow(msg -> new IllegalStateException("Failed to decode cloned BiomeSource: " + msg));
    }

    /**
     * Build a new DimensionType that behaves identically to the given one:
     * every field, including the monster settings, is carried over as-is.
     */
    public static DimensionType cloneDimensionType(DimensionType source) {
        // The monster settings record is rebuilt field by field, because the DimensionType
        // constructor takes it as one argument.
        DimensionType.MonsterSettings clonedMonsterSettings = new DimensionType.MonsterSettings(
                source.piglinSafe(),
                source.hasRaids(),
                source.monsterSpawnLightTest(),
                source.monsterSpawnBlockLightLimit());
        return new DimensionType(
                source.fixedTime(),
                source.hasSkyLight(),
                source.hasCeiling(),
                source.ultraWarm(),
                source.natural(),
                source.coordinateScale(),
                source.bedWorks(),
                source.respawnAnchorWorks(),
                source.minY(),
                source.height(),
                source.logicalHeight(),
                source.infiniburn(),
                source.effectsLocation(),
                source.ambientLight(),
                clonedMonsterSettings);
    }

    /**
     * Register the given DimensionType into the DIMENSION_TYPE registry under
     * the given id, making it available for use by new LevelStems. Returns a
     * reference to the newly registered entry.
     */
    public static Holder.Reference<DimensionType> registerDimensionType(MinecraftServer server, ResourceLocation id, DimensionType type) {
        MappedRegistry<DimensionType> registry =
                (MappedRegistry<DimensionType>) server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE);
        // Registries are frozen after load, and register is rejected while frozen. The finally
        // block refreezes even when register throws, for example on a duplicate id.
        registry.unfreeze();
        try {
            ResourceKey<DimensionType> key = ResourceKey.create(Registries.DIMENSION_TYPE, id);
            return registry.register(key, type, RegistrationInfo.BUILT_IN);
        } finally {
            registry.freeze();
        }
    }

    /**
     * Create a new, live-loaded dimension as a clone of another dimension: the
     * new dimension gets a copy of the source dimension's DimensionType,
     * registered under the new dimension's ID, and the source dimension's
     * ChunkGenerator.
     */
    public static ServerLevel createClonedDimension(MinecraftServer server, ResourceLocation newId, LevelStem sourceStem) {
        // The cloned type is registered under the new dimension's own id, so a clone never shares
        // the source's DimensionType entry. Registering that id a second time fails in
        // registerDimensionType.
        DimensionType clonedType = cloneDimensionType(sourceStem.type().value());
        Holder.Reference<DimensionType> typeHolder = registerDimensionType(server, newId, clonedType);
        // The generator object itself is reused, not cloned, so both stems hold the same
        // ChunkGenerator instance.
        LevelStem newStem = new LevelStem(typeHolder, sourceStem.generator());
        return createDimension(server, newId, newStem);
    }

    /**
     * Builds, registers and announces a live ServerLevel for the given stem. The level shares the
     * overworld's level data through DerivedLevelData. The seed is chosen by WorldSeeds before
     * construction, so it must be stored or minted first.
     */
    public static ServerLevel createDimension(MinecraftServer server, ResourceLocation id, LevelStem levelStem) {

        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, id);
        ServerLevelData overworldData = server.getWorldData().overworldData();
        DerivedLevelData derivedLevelData = new DerivedLevelData(server.getWorldData(), overworldData);

        // We just use no progress listener for a new dimension.
        ChunkProgressListener noopListener = new ChunkProgressListener() {
            @Override
            public void updateSpawnPos(ChunkPos center) {
            }

            @Override
            public void onStatusChange(ChunkPos pos, ChunkStatus status) {
            }

            @Override
            public void start() {
            }

            @Override
            public void stop() {
            }
        };

        // A dimension without region data gets a freshly minted seed; otherwise its
        // stored seed is reused.
        long seed = WorldSeeds.prepare(server, dimensionKey);

        // ServerLevel expects the hashed biome seed that BiomeManager uses, not the raw world
        // seed.
        long obfuscatedSeed = BiomeManager.obfuscateSeed(seed);
        ServerLevel newLevel = new ServerLevel(
                server,
                WORLDS_EXECUTOR,
                ServerLevelAccess.getStorageSource(server),
                derivedLevelData,
                dimensionKey,
                levelStem,
                noopListener,
                // not a debug level
                false,
                obfuscatedSeed,
                // no custom spawners for new dimensions
                ImmutableList.of(),
                // don't tick time
                false,
                // reuse overworld's random sequences
                server.overworld().getRandomSequences());

        // The level is put into the server's level map before the load event is posted, so
        // listeners that look the dimension up by key can already find it.
        ServerLevelAccess.getLevelsMap(server).put(dimensionKey, newLevel);
        // Mark the server's set of levels as changed.
        server.markWorldsDirty();
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(newLevel));
        return newLevel;
    }

    /**
     * Find a position near the given x/z column suitable for placing a
     * player's feet. Returns a safe spot in the given column if there is one;
     * otherwise searches outward from that point in expanding square rings and
     * returns the first safe position found, falling back to the generator's
     * spawn height at the given column.
     */
    public static BlockPos findSafeSpawnPos(ServerLevel level, int centerX, int centerZ) {
        // Fast path: the given column is already safe.
        BlockPos found = scanColumnForSafeSpot(level, centerX, centerZ);
        if (found != null) {
            return found;
        }

        // Not safe. Search outward in expanding square rings up to radius 256 and
        // return the first safe spot found.
        int step = 32;
        int maxRadius = 256;
        // Rings sit at radius 32, 64, ... 256, 8 rings in all. Columns are sampled on a 32-block
        // grid, so each ring checks 8*radius/32 columns; for example, radius 64 gives 16 columns.
        for (int radius = step; radius <= maxRadius; radius += step) {
            // We want to iterate the perimeter of the square, so we visit only points where
            // |dx| or |dz| == radius, including the corners (that's why `Math.max` appears).
            for (int dx = -radius; dx <= radius; dx += step) {
                for (int dz = -radius; dz <= radius; dz += step) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) {
                        continue;
                    }
                    BlockPos candidate = scanColumnForSafeSpot(level, centerX + dx, centerZ + dz);
                    if (candidate != null) {
                        return candidate;
                    }
                }
            }
        }
        // As a last resort, land somewhere predictable on the terrain surface to
        // at least provide a consistent fallback.
        int fallbackY = level.getChunkSource().getGenerator()
                .getSpawnHeight(level);
        return new BlockPos(centerX, fallbackY, centerZ);
    }

    /**
     * Returns the highest position in the column where the block and the one
     * above it are air and the one below is not, or null if there is none.
     */
    private static BlockPos scanColumnForSafeSpot(ServerLevel level, int x, int z) {
        // Ensure the chunk is loaded and generated before we start scanning. On the
        // first teleport to a new dimension, there may not be anything generated yet.
        level.getChunk(x >> 4, z >> 4);

        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();

        int estimatedSpawnHeight = level.getChunkSource()
                .getGenerator()
                .getSpawnHeight(level);
        // Scan a range around the generator's estimated spawn height, clamped to the
        // build limits.
        int scanTop = Math.min(maxY - 2, estimatedSpawnHeight + 32);
        int scanBottom = Math.max(minY + 1, estimatedSpawnHeight - 64);

        // The scan runs top-down, so the first match is the highest spot in the window. Caves
        // below the surface are found only when nothing above them qualifies.
        for (int y = scanTop; y >= scanBottom; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            boolean hereIsAir = level.getBlockState(pos).isAir();
            boolean belowIsSolid = !level.getBlockState(pos.below()).isAir();
            boolean aboveIsAir = level.getBlockState(pos.above()).isAir();
            if (hereIsAir && belowIsSolid && aboveIsAir) {
                return pos;
            }
        }
        return null;
    }

    /**
     * Teleport a player to a safe spot at the destination level's shared spawn.
     */
    public static void sendToLevelSpawn(ServerPlayer player, ServerLevel targetLevel) {
        BlockPos storedSpawn = targetLevel.getSharedSpawnPos();
        BlockPos safePos = findSafeSpawnPos(targetLevel, storedSpawn.getX(), storedSpawn.getZ());
        // Adding 0.5 centers the player in the block. Yaw and pitch are reset to 0.
        player.teleportTo(targetLevel, safePos.getX() + 0.5, safePos.getY(), safePos.getZ() + 0.5, 0.0f, 0.0f);
    }

    public static void sendToOverworldSpawn(MinecraftServer server, ServerPlayer player) {
        sendToLevelSpawn(player, server.overworld());
    }

    public static void deleteDimension(MinecraftServer server, ResourceLocation id) {
        ResourceKey<Level> dimensionKey = ResourceKey.create(Registries.DIMENSION, id);

        Map<ResourceKey<Level>, ServerLevel> levels = ServerLevelAccess.getLevelsMap(server);
        ServerLevel level = levels.get(dimensionKey);
        if (level == null) {
            throw new IllegalArgumentException("No such dimension currently loaded: " + id);
        }

        // The player list is copied first, because teleporting removes each player from
        // level.players() during the loop.
        for (ServerPlayer player : List.copyOf(level.players())) {
            sendToOverworldSpawn(server, player);
        }

        // Drop the level's chunk tickets, then tick its chunk source once so its chunks
        // can unload.
        level.getChunkSource().removeTicketsOnClosing();
        // The supplier always returns true, so this single tick runs all pending unload work
        // without a time budget.
        level.getChunkSource().tick(() -> true, false);

        // ...one last save of the world data to disk...
        level.save(null, true, false);

        // Let listeners know the level is being unloaded.
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));

        // Close the world, we'll delete its files and then it's no more.
        try {
            // If close fails, the method throws here. The files are then not deleted and the level
            // stays in the server's level map.
            level.close();
        } catch (IOException e) {
            throw new RuntimeException("Failed to close dimension: " + id, e);
        }

        // We can now safely delete the dimension's files while the dimension is no longer
        // live, before its removal from 'levels' makes its id eligible for reuse.
        try {
            Path dimensionPath = ServerLevelAccess.getStorageSource(server).getDimensionPath(dimensionKey);
            deleteRecursively(dimensionPath);
        } catch (IOException e) {
            // The dimension is already unloaded at this point, so a failing delete
            // doesn't undo anything, but it does increase the likelihood that a future
            // instance of this dimension will find stale remnants. Therefore, we still
            // want to warn about it rather than failing completely.
            System.err.println("[worlds] Failed to delete on-disk data for dimension '" + id
                    + "': " + e.getMessage()
                    + " — the dimension is unloaded, but old files may still exist and could"
                    + " resurface if a new instance reuses this name.");
        }

        // Removal from the map comes last, so the id can only be reused after the files are gone
        // or the deletion has been reported.
        levels.remove(dimensionKey);

        // Mark the server's set of levels as changed.
        server.markWorldsDirty();
    }

    private static void deleteRecursively(Path path) throws IOException {
        // A dimension that never wrote anything to disk has no folder, and that case is not an
        // error.
        if (!Files.exists(path)) return;

        try (Stream<Path> stream = Files.walk(path)) {
            // Reverse path order puts children before their parents, so each directory is empty by
            // the time it is deleted.
            stream.sorted(Comparator.reverseOrder())
                    .forEach(p -> {
                        try {
                            Files.delete(p);
                        } catch (IOException e) {
                            // The forEach lambda can't throw a checked exception, so wrap, unwrap, rethrow.
                            throw new UncheckedIOException(e);
                        }
                    });
        } catch (UncheckedIOException e) {
            // Only the first failure stops the walk. Anything visited before it has already been
            // deleted.
            throw e.getCause();
        }
    }
}
