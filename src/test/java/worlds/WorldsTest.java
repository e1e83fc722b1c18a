/*
 * Checks DimensionCreator and WorldSeeds against a fresh server for each test, built in a JUnit
 * temporary folder with world seed 42. The server's overworld stem supplies the dimension type and
 * the source generator for the dimensions the tests create. Results are read back through the
 * server's live level map, the registries, the seed properties file, files under the world folder
 * and events on the NeoForge bus. Listeners added by levelsSeen are never removed, so they stay on
 * the global bus into later tests, but each test reads only its own list. The reload test starts a
 * second server on the same folder to prove that seeds survive.
 */
package worlds;

import static org.junit.jupiter.api.Assertions.*;
import static worlds.DimensionCreator.*;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldsTest {
    /**
     * A new empty folder for each test, so region files and worlds_seeds.properties never carry
     * over between tests.
     */
    @TempDir
    Path world;
    MinecraftServer server;
    LevelStem overworldStem;

    @BeforeEach
    void startServer() throws IOException {
        // Seed 42 is the world seed that WorldSeeds.prepare is expected to fall back to in the
        // reload test.
        server = new MinecraftServer(world, 42L);
        overworldStem = server.registryAccess().registryOrThrow(Registries.LEVEL_STEM)
                .get(ResourceKey.create(Registries.LEVEL_STEM, id("overworld")));
    }

    /**
     * An id without a colon takes the minecraft namespace, so id("overworld") is
     * minecraft:overworld.
     */
    static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    static <T extends LevelEvent> List<Level> levelsSeen(Class<T> type) {
        List<Level> seen = new CopyOnWriteArrayList<>();
        // Nothing removes this listener, so it stays on the shared bus after the test ends.
        NeoForge.EVENT_BUS.addListener(type, event -> seen.add(event.getLevel()));
        return seen;
    }

    ServerLevel createFlat(String name) {
        // Pairs the overworld's dimension type (min y -64, height 384) with a classic_flat
        // generator.
        return createDimension(server, id(name), new LevelStem(overworldStem.type(), buildFlatGenerator(server, "classic_flat")));
    }

    @Test
    void createdDimensionIsLiveAnnouncedAndItsSeedStored() throws IOException {
        // Registered before the dimension is created, so the Load event posted during creation is
        // captured.
        List<Level> loaded = levelsSeen(LevelEvent.Load.class);
        ServerLevel level = createFlat("worlds:new");
        // assertSame against the reflected map proves that the server's own level map holds this
        // exact object.
        assertSame(level, ServerLevelAccess.getLevelsMap(server).get(level.dimension()));
        assertTrue(loaded.contains(level));
        Properties stored = new Properties();
        // Read with java.util.Properties, so the key is compared as worlds:new after any backslash
        // escapes in the file are undone.
        try (Reader reader = Files.newBufferedReader(world.resolve("worlds_seeds.properties"))) {
            stored.load(reader);
        }
        // Compared as text because Properties values are strings, while WorldSeeds.get returns a
        // boxed Long.
        assertEquals(WorldSeeds.get(level.dimension()).toString(), stored.getProperty("worlds:new"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void cloneRegistersAnEqualTypeOnceAndRefreezes() {
        createClonedDimension(server, id("worlds:copy"), overworldStem);
        MappedRegistry<DimensionType> types =
                (MappedRegistry<DimensionType>) server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE);
        DimensionType source = overworldStem.type().value();
        // The new type is registered under the dimension's own id and must equal the source type.
        assertEquals(source, types.get(ResourceKey.create(Registries.DIMENSION_TYPE, id("worlds:copy"))));
        // A second clone under the same id must fail with IllegalStateException instead of adding
        // a second type.
        assertThrows(IllegalStateException.class, () -> createClonedDimension(server, id("worlds:copy"), overworldStem));
        // Registering directly must also fail, because the registry refuses entries while frozen;
        // this proves the clone froze it again after adding its entry.
        assertThrows(IllegalStateException.class, () -> types.register(
                ResourceKey.create(Registries.DIMENSION_TYPE, id("worlds:other")), source, RegistrationInfo.BUILT_IN));
    }

    @Test
    void noiseVariantKeepsACopyOfTheBiomesAndTakesTheSettings() {
        ResourceKey<NoiseGeneratorSettings> amplified = ResourceKey.create(Registries.NOISE_SETTINGS, id("amplified"));
        NoiseBasedChunkGenerator variant =
                (NoiseBasedChunkGenerator) buildNoiseVariantGenerator(server, overworldStem, amplified);
        // The settings must be the registry Reference for minecraft:amplified rather than a loose
        // value, so the key is read off the holder.
        assertEquals(amplified, ((Holder.Reference<?>) variant.generatorSettings()).key());
        BiomeSource biomes = overworldStem.generator().getBiomeSource();
        assertEquals(biomes, variant.getBiomeSource());
        // Equal but not the same object: the variant gets its own copy of the overworld's biome
        // source.
        assertNotSame(biomes, variant.getBiomeSource());
        LevelStem flatStem = new LevelStem(overworldStem.type(), buildFlatGenerator(server, "classic_flat"));
        // A stem whose generator is flat rather than noise-based must be rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> buildNoiseVariantGenerator(server, flatStem, amplified));
    }

    @Test
    void flatGeneratorComesFromAKnownPresetOnly() {
        FlatLevelSource flat = (FlatLevelSource) buildFlatGenerator(server, "minecraft:classic_flat");
        // The classic_flat preset lists four layers bottom up (bedrock, dirt, dirt, grass), so
        // index 3, grass, is the top layer.
        assertEquals(4, flat.settings().layers().size());
        assertEquals(new BlockState("minecraft:grass_block"), flat.settings().layers().get(3));
        // A well-formed but unregistered id fails with IllegalArgumentException, and its message
        // must name the id.
        Exception unknown = assertThrows(IllegalArgumentException.class, () -> buildFlatGenerator(server, "worlds:none"));
        assertTrue(unknown.getMessage().contains("worlds:none"));
        // Spaces and capitals make this id malformed, so it fails while being parsed; the test
        // requires only a RuntimeException.
        assertThrows(RuntimeException.class, () -> buildFlatGenerator(server, "Not A Preset"));
    }

    @Test
    void codecClonesAreEqualNewObjects() {
        ChunkGenerator generator = overworldStem.generator();
        // A round trip through the codecs must give an equal generator that is a new object, and
        // the same holds for the biome source below.
        ChunkGenerator clonedGenerator = cloneChunkGenerator(server, generator);
        assertEquals(generator, clonedGenerator);
        assertNotSame(generator, clonedGenerator);
        BiomeSource clonedBiomes = cloneBiomeSource(server, generator.getBiomeSource());
        assertEquals(generator.getBiomeSource(), clonedBiomes);
        assertNotSame(generator.getBiomeSource(), clonedBiomes);
    }

    @Test
    void distancesAndBorderReadBack() {
        ServerLevel level = server.overworld();
        applyDistances(level, 6, 4);
        applyBorder(level, 500);
        assertEquals(6, level.getChunkSource().getViewDistance());
        assertEquals(4, level.getChunkSource().getSimulationDistance());
        // The 500 passed to applyBorder is half the side, so the border is 1000 wide and centred
        // on 0,0.
        assertEquals(1000.0, level.getWorldBorder().getSize());
        assertEquals(0.0, level.getWorldBorder().getCenterX());
        assertEquals(0.0, level.getWorldBorder().getCenterZ());
    }

    @Test
    void safeSpawnTakesTheColumnThenTheRingsThenTheSpawnHeight() {
        ServerLevel overworld = server.overworld();
        // Column (5, 7) is open, so the spot found is in that column at y 63.
        assertEquals(new BlockPos(5, 63, 7), findSafeSpawnPos(overworld, 5, 7));
        // Fills every height from -64 up to 319 (max is -64 + 384 = 320, exclusive), so column (0,
        // 0) has no free spot.
        for (int y = overworld.getMinBuildHeight(); y < overworld.getMaxBuildHeight(); y++) {
            overworld.setBlockAndUpdate(new BlockPos(0, y, 0), BlockState.STONE);
        }
        // With its own column full, the search is expected to move out and land on (-32, 63, -32).
        assertEquals(new BlockPos(-32, 63, -32), findSafeSpawnPos(overworld, 0, 0));
        ServerLevel empty = createDimension(server, id("worlds:void"), new LevelStem(overworldStem.type(),
                new FlatLevelSource(new FlatLevelGeneratorSettings(List.of()))));
        // A flat generator with no layers has no ground at all, so the result keeps x and z and
        // takes y -64, the minimum build height.
        assertEquals(new BlockPos(3, -64, 4), findSafeSpawnPos(empty, 3, 4));

        ServerPlayer player = new ServerPlayer(overworld);
        ServerLevel flat = createFlat("worlds:flat");
        sendToLevelSpawn(player, flat);
        assertSame(flat, player.serverLevel());
        // Classic flat fills y -64 to -61, so the player stands at y -60, at the centre (0.5
        // offsets) of block column 0, 0.
        assertEquals(List.of(0.5, -60.0, 0.5), List.of(player.getX(), player.getY(), player.getZ()));
    }

    @Test
    void deleteSendsPlayersHomeUnloadsAndRemovesTheDimension() {
        List<Level> unloaded = levelsSeen(LevelEvent.Unload.class);
        ServerLevel level = createFlat("worlds:gone");
        // The player starts inside the dimension that is about to be deleted.
        ServerPlayer player = new ServerPlayer(level);
        deleteDimension(server, id("worlds:gone"));
        // Deletion must move the player back to the overworld, at y 63.
        assertSame(server.overworld(), player.serverLevel());
        assertEquals(63.0, player.getY());
        assertTrue(unloaded.contains(level));
        assertFalse(Files.exists(world.resolve("dimensions/worlds/gone")));
        assertFalse(ServerLevelAccess.getLevelsMap(server).containsKey(level.dimension()));
        // A second delete of the same id fails because the dimension no longer exists.
        assertThrows(IllegalArgumentException.class, () -> deleteDimension(server, id("worlds:gone")));
    }

    @Test
    void seedsAreReloadedFromTheFileAndFallBackToTheWorldSeed() throws IOException {
        ServerLevel level = createFlat("worlds:kept");
        long minted = WorldSeeds.get(level.dimension());
        // Touching chunk 0, 0 marks region 0, 0, so the save writes r.0.0.mca and the dimension
        // has data on disk.
        level.getChunk(0, 0);
        level.save(null, true, false);
        // Appended after the saved seeds: BAD has capitals, so it is not a valid id, and
        // worlds:word has a value that is not a number. The minted seed must still load, and
        // worlds:word must give no seed.
        Files.writeString(world.resolve("worlds_seeds.properties"), "BAD=1\nworlds\\:word=x\n", StandardOpenOption.APPEND);

        // A second server on the same folder and seed, so stored seeds can only come from the
        // file.
        MinecraftServer restarted = new MinecraftServer(world, 42L);
        assertEquals(minted, WorldSeeds.prepare(restarted, level.dimension()));
        assertNull(WorldSeeds.get(ResourceKey.create(Registries.DIMENSION, id("worlds:word"))));
        // An empty region file makes worlds:old look like a dimension with saved chunks but no
        // stored seed, so it must fall back to world seed 42.
        Files.createDirectories(world.resolve("dimensions/worlds/old/region"));
        Files.writeString(world.resolve("dimensions/worlds/old/region/r.0.0.mca"), "");
        assertEquals(42L, WorldSeeds.prepare(restarted, ResourceKey.create(Registries.DIMENSION, id("worlds:old"))));
    }
}
