// Stand-in for the host's ServerLevelData: only the shared spawn.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public interface ServerLevelData {
    BlockPos getSpawnPos();
}
