// Stand-in for the host's FlatLevelGeneratorSettings: its layers, bottom first.
package net.minecraft.world.level.levelgen.flat;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public record FlatLevelGeneratorSettings(List<BlockState> layers) {
}
