// Stand-in for the host's FixedBiomeSource: one biome everywhere.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds a biome id here, where the host's holds a biome holder.
 */
public record FixedBiomeSource(ResourceLocation biome) implements BiomeSource {
}
