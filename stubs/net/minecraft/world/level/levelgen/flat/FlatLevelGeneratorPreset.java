// Stand-in for the host's FlatLevelGeneratorPreset.
package net.minecraft.world.level.levelgen.flat;

public record FlatLevelGeneratorPreset(FlatLevelGeneratorSettings settings) {
}
