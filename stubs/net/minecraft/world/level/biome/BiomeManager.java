// Stand-in for the host's BiomeManager: only the seed mixing.
package net.minecraft.world.level.biome;

public final class BiomeManager {
    private BiomeManager() {}

    /**
     * This stub mixes by multiply and rotate, unlike the host, which takes a SHA-256 hash of the
     * seed.
     */
    public static long obfuscateSeed(long seed) {
        return Long.rotateLeft(seed * 0x9E3779B97F4A7C15L, 31);
    }
}
