// Stand-in for the host's WorldOptions: only the world seed.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed) {
}
