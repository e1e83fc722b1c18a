// Stand-in for the host's NoiseGeneratorSettings: only a sea level.
package net.minecraft.world.level.levelgen;

public record NoiseGeneratorSettings(int seaLevel) {
}
