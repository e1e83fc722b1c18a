// Stand-in for the host's NoiseBasedChunkGenerator: solid below the settings' sea level, air above.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

public record NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> generatorSettings)
        implements ChunkGenerator {
    @Override
    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    @Override
    public int getSpawnHeight(ServerLevel level) {
        return generatorSettings.value().seaLevel();
    }

    @Override
    public BlockState getBlock(ServerLevel level, int y) {
        return y < generatorSettings.value().seaLevel() ? BlockState.STONE : BlockState.AIR;
    }
}
