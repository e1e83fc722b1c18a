// Stand-in for the host's DimensionType: the fields the project copies, and where a dimension's files go.
package net.minecraft.world.level.dimension;

import java.nio.file.Path;
import java.util.OptionalLong;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm,
        boolean natural, double coordinateScale, boolean bedWorks, boolean respawnAnchorWorks, int minY, int height,
        int logicalHeight, ResourceLocation infiniburn, ResourceLocation effectsLocation, float ambientLight,
        MonsterSettings monsterSettings) {

    public record MonsterSettings(boolean piglinSafe, boolean hasRaids, int monsterSpawnLightTest,
            int monsterSpawnBlockLightLimit) {
    }

    public static Path getStorageFolder(ResourceKey<Level> key, Path root) {
        // In this stub the nether and the end also go under dimensions, unlike Minecraft, which
        // stores them in DIM-1 and DIM1.
        if (key.equals(Level.OVERWORLD)) {
            return root;
        }
        return root.resolve("dimensions").resolve(key.location().namespace()).resolve(key.location().path());
    }

    public boolean piglinSafe() {
        return monsterSettings.piglinSafe();
    }

    public boolean hasRaids() {
        return monsterSettings.hasRaids();
    }

    public int monsterSpawnLightTest() {
        return monsterSettings.monsterSpawnLightTest();
    }

    public int monsterSpawnBlockLightLimit() {
        return monsterSettings.monsterSpawnBlockLightLimit();
    }
}
