// Stand-in for the host's ChunkGenerator, with a codec for the two kinds here: noise and flat.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public interface ChunkGenerator {
    Codec<ChunkGenerator> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(RegistryOps<T> ops, ChunkGenerator input) {
            CompoundTag tag = new CompoundTag();
            // Only noise and flat generators encode or parse in this stub, unlike Minecraft, whose
            // codec dispatches over every registered generator type.
            if (input instanceof NoiseBasedChunkGenerator noise) {
                tag.putString("type", "minecraft:noise");
                tag.put("biome_source", (Tag) BiomeSource.CODEC.encodeStart(ops, noise.getBiomeSource())
                        .getOrThrow(IllegalStateException::new));
                tag.putString("settings", ((Holder.Reference<?>) noise.generatorSettings()).key().location().toString());
            } else if (input instanceof FlatLevelSource flat) {
                tag.putString("type", "minecraft:flat");
                // Layers are stored as one comma-joined string of block ids, with no height for
                // each layer, unlike Minecraft's flat settings, where each layer also carries a
                // height.
                List<String> layers = flat.settings().layers().stream().map(BlockState::block).toList();
                tag.putString("layers", String.join(",", layers));
            } else {
                return DataResult.error("Unknown generator kind: " + input);
            }
            return DataResult.success((T) tag);
        }

        @Override
        public <T> DataResult<ChunkGenerator> parse(RegistryOps<T> ops, T input) {
            CompoundTag tag = (CompoundTag) input;
            switch (tag.getString("type")) {
                case "minecraft:noise": {
                    try {
                        BiomeSource biomeSource = BiomeSource.CODEC.parse(ops, (T) tag.getCompound("biome_source"))
                                .getOrThrow(IllegalStateException::new);
                        ResourceLocation settings = ResourceLocation.parse(tag.getString("settings"));
                        return DataResult.success(new NoiseBasedChunkGenerator(biomeSource, ops.registryAccess()
                                .registryOrThrow(Registries.NOISE_SETTINGS)
                                .getHolderOrThrow(ResourceKey.create(Registries.NOISE_SETTINGS, settings))));
                    } catch (RuntimeException e) {
                        return DataResult.error(e.getMessage());
                    }
                }
                case "minecraft:flat": {
                    List<BlockState> layers = new ArrayList<>();
                    for (String block : tag.getString("layers").split(",")) {
                        if (!block.isEmpty()) {
                            layers.add(new BlockState(block));
                        }
                    }
                    return DataResult.success(new FlatLevelSource(new FlatLevelGeneratorSettings(layers)));
                }
                default:
                    return DataResult.error("Unknown generator type: " + tag.getString("type"));
            }
        }
    };

    BiomeSource getBiomeSource();

    int getSpawnHeight(ServerLevel level);

    /** The generated block at height y, the same in every column. */
    BlockState getBlock(ServerLevel level, int y);
}
