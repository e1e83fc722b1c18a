// Stand-in for the host's BlockState: a block by its id.
package net.minecraft.world.level.block.state;

public record BlockState(String block) {
    public static final BlockState AIR = new BlockState("minecraft:air");
    public static final BlockState STONE = new BlockState("minecraft:stone");

    /**
     * Only minecraft:air counts here; the host also treats cave and void air as air.
     */
    public boolean isAir() {
        return equals(AIR);
    }
}
