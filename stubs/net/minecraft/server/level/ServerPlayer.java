// Stand-in for the host's ServerPlayer: a level and a position.
package net.minecraft.server.level;

public class ServerPlayer {
    private ServerLevel level;
    private double x;
    private double y;
    private double z;

    public ServerPlayer(ServerLevel level) {
        this.level = level;
        level.players().add(this);
    }

    /**
     * Yaw and pitch are ignored in this stub, unlike Minecraft, which also sets the player's
     * rotation.
     */
    public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yaw, float pitch) {
        level.players().remove(this);
        newLevel.players().add(this);
        level = newLevel;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
