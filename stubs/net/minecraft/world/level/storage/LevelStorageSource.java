// Stand-in for the host's LevelStorageSource, with the access to one world folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public final class LevelStorageSource {
    private LevelStorageSource() {}

    public record LevelStorageAccess(Path levelDirectory) {
        public Path getDimensionPath(ResourceKey<Level> key) {
            return DimensionType.getStorageFolder(key, levelDirectory);
        }
    }
}
