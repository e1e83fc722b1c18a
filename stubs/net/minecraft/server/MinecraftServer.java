// Stand-in for the host's MinecraftServer: a world folder and seed, a few vanilla registry entries, an overworld.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistrationInfo;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomSequences;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorPreset;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.LevelStorageSource;
import net.minecraft.world.level.storage.WorldData;

public class MinecraftServer {
    private final LevelStorageSource.LevelStorageAccess storageSource;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess;
    private final WorldData worldData;

    public MinecraftServer(Path worldFolder, long seed) throws IOException {
        Files.createDirectories(worldFolder);
        storageSource = new LevelStorageSource.LevelStorageAccess(worldFolder);
        worldData = new WorldData(new WorldOptions(seed), new BlockPos(0, 64, 0));

        MappedRegistry<DimensionType> types = new MappedRegistry<>(Registries.DIMENSION_TYPE);
        Holder<DimensionType> overworldType = register(types, "overworld", new DimensionType(OptionalLong.empty(),
                true, false, false, true, 1.0, true, false, -64, 384, 384,
                ResourceLocation.withDefaultNamespace("infiniburn_overworld"),
                ResourceLocation.withDefaultNamespace("overworld"), 0.0f,
                new DimensionType.MonsterSettings(false, true, 7, 0)));
        MappedRegistry<NoiseGeneratorSettings> noise = new MappedRegistry<>(Registries.NOISE_SETTINGS);
        Holder<NoiseGeneratorSettings> overworldNoise = register(noise, "overworld", new NoiseGeneratorSettings(63));
        // Here amplified has the same settings value as the overworld, while in the game the two
        // differ.
        register(noise, "amplified", new NoiseGeneratorSettings(63));
        MappedRegistry<FlatLevelGeneratorPreset> presets = new MappedRegistry<>(Registries.FLAT_LEVEL_GENERATOR_PRESET);
        register(presets, "classic_flat", new FlatLevelGeneratorPreset(new FlatLevelGeneratorSettings(List.of(
                new BlockState("minecraft:bedrock"), new BlockState("minecraft:dirt"),
                new BlockState("minecraft:dirt"), new BlockState("minecraft:grass_block")))));
        MappedRegistry<LevelStem> stems = new MappedRegistry<>(Registries.LEVEL_STEM);
        // The overworld uses a single fixed plains biome here, whereas the game's overworld uses a
        // multi-noise biome source.
        LevelStem overworldStem = register(stems, "overworld", new LevelStem(overworldType,
                new NoiseBasedChunkGenerator(new FixedBiomeSource(ResourceLocation.withDefaultNamespace("plains")),
                        overworldNoise))).value();
        for (MappedRegistry<?> registry : List.of(types, noise, presets, stems)) {
            registry.freeze();
        }
        registryAccess = new RegistryAccess(types, noise, presets, stems);

        // Only the overworld is created here; the game's server creates a level for every level
        // stem, including the nether and the end.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Runnable::run, storageSource, worldData, Level.OVERWORLD,
                overworldStem, null, false, BiomeManager.obfuscateSeed(seed), List.of(), true, new RandomSequences()));
    }

    private static <T> Holder.Reference<T> register(MappedRegistry<T> registry, String name, T value) {
        return registry.register(ResourceKey.create(registry.key(), ResourceLocation.withDefaultNamespace(name)),
                value, RegistrationInfo.BUILT_IN);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public WorldData getWorldData() {
        return worldData;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Path getWorldPath(LevelResource resource) {
        return storageSource.levelDirectory().resolve(resource.id()).normalize();
    }

    public void markWorldsDirty() {
    }
}
