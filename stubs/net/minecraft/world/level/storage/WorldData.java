// Stand-in for the host's WorldData: the world options and the overworld's level data, here one object.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.WorldOptions;

public record WorldData(WorldOptions worldGenOptions, BlockPos getSpawnPos) implements ServerLevelData {
    public ServerLevelData overworldData() {
        return this;
    }
}
