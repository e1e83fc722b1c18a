// Stand-in for the host's DerivedLevelData: another dimension's view of the overworld's level data.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public record DerivedLevelData(WorldData worldData, ServerLevelData wrapped) implements ServerLevelData {
    @Override
    public BlockPos getSpawnPos() {
        return wrapped.getSpawnPos();
    }
}
