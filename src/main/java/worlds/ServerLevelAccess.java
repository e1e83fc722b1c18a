package worlds;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorageSource;

/**
 * The server's world storage and its map of live levels, which MinecraftServer keeps in non-public
 * fields with no public getter, read by reflection.
 */
public final class ServerLevelAccess {

    private ServerLevelAccess() {}

    public static LevelStorageSource.LevelStorageAccess getStorageSource(MinecraftServer server) {
        // The names must match MinecraftServer's fields; a renamed field fails only when read,
        // with IllegalStateException.
        return (LevelStorageSource.LevelStorageAccess) readField(server, "storageSource");
    }

    /** The live map itself, so that puts and removes change the server's set of levels. */
    @SuppressWarnings("unchecked")
    public static Map<ResourceKey<Level>, ServerLevel> getLevelsMap(MinecraftServer server) {
        return (Map<ResourceKey<Level>, ServerLevel>) readField(server, "levels");
    }

    private static Object readField(MinecraftServer server, String name) {
        try {
            Field field = MinecraftServer.class.getDeclaredField(name);
            // Needed because the fields are not public. InaccessibleObjectException is not a
            // ReflectiveOperationException, so it passes through unwrapped.
            field.setAccessible(true);
            return field.get(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read MinecraftServer." + name, e);
        }
    }
}
