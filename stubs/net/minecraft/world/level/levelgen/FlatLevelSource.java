// Stand-in for the host's FlatLevelSource: its settings' layers from the bottom of the level up.
package net.minecraft.world.level.levelgen;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

public record FlatLevelSource(FlatLevelGeneratorSettings settings) implements ChunkGenerator {
    @Override
    public BiomeSource getBiomeSource() {
        // This stub always returns plains, unlike Minecraft, which takes the biome from the flat
        // settings.
        return new FixedBiomeSource(ResourceLocation.withDefaultNamespace("plains"));
    }

    @Override
    public int getSpawnHeight(ServerLevel level) {
        return level.getMinBuildHeight() + settings.layers().size();
    }

    @Override
    public BlockState getBlock(ServerLevel level, int y) {
        int layer = y - level.getMinBuildHeight();
        return layer >= 0 && layer < settings.layers().size() ? settings.layers().get(layer) : BlockState.AIR;
    }
}
