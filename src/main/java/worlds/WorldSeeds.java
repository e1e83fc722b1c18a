package worlds;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Per-dimension world seeds for created dimensions, persisted to
 * worlds_seeds.properties in the world save. A dimension without region data
 * gets a new random seed; one with existing data reuses its stored seed.
 *
 * Loading is lazy and happens once per server instance.
 */
public final class WorldSeeds {

    /**
     * A concurrent map allows reads through get from other threads. The file and loadedFor fields
     * have no such guard.
     */
    private static final Map<ResourceKey<Level>, Long> SEEDS = new ConcurrentHashMap<>();

    private static Path file;

    /**
     * This holds the server instance the map was loaded for. A different instance, such as a new
     * integrated server, forces a reload.
     */
    private static MinecraftServer loadedFor;

    private WorldSeeds() {}

    /** The stored seed for a dimension, or null if it isn't known yet. */
    public static Long get(ResourceKey<Level> key) {
        return SEEDS.get(key);
    }

    /**
     * Decide the seed for a dimension about to be (re)created: if it has no region data,
     * mint and store a new one; otherwise reuse the stored one, falling back to the
     * world's own seed.
     */
    public static long prepare(MinecraftServer server, ResourceKey<Level> key) {
        ensureLoaded(server);
        // Whether the region folder has files decides between a new seed and reuse. A folder with
        // an entry but no stored seed falls back to the world seed.
        Path regionDir = DimensionType.getStorageFolder(key, server.getWorldPath(LevelResource.ROOT)).resolve("region");
        if (isEmptyOrMissing(regionDir)) {
            // The new seed is stored and saved before the level is built, so a restart that finds
            // region data later reuses this same seed.
            long seed = new Random().nextLong();
            SEEDS.put(key, seed);
            save();
            System.out.println(
                "[worlds] New seed for " + key.location() + ": " + seed
            );
            return seed;
        }
        Long stored = SEEDS.get(key);
        return stored != null ? stored : server.getWorldData().worldGenOptions().seed();
    }

    /** True if the directory is missing, can't be listed, or holds no entries. */
    private static boolean isEmptyOrMissing(Path dir) {
        if (!Files.isDirectory(dir)) {
            return true;
        }
        try (Stream<Path> s = Files.list(dir)) {
           // This checks only whether any entry exists, not whether region files are valid.
           return s.findAny().isEmpty();
        } catch (IOException e) {
            // A folder that cannot be listed is treated as empty, so the dimension gets a new
            // seed.
            return true;
        }
    }

    /**
     * Find the file associated with the world we've just loaded and read the seed map
     * from it. Runs once per server instance (integrated servers can restart within one
     * client session).
     */
    private static void ensureLoaded(MinecraftServer server) {
        // The check is by identity. The same server always returns here, even if the properties
        // file changed on disk since it was loaded.
        if (loadedFor == server) {
            return;
        }
        loadedFor = server;
        // Seeds from a previous server are dropped before file is reassigned, so they are never
        // written into this world's file.
        SEEDS.clear();
        file = server.getWorldPath(LevelResource.ROOT).resolve("worlds_seeds.properties");
        if (!Files.exists(file)) {
            return;
        }
        Properties props = new Properties();
        try (Reader r = Files.newBufferedReader(file)) {
            props.load(r);
            for (String name : props.stringPropertyNames()) {
                ResourceLocation id = ResourceLocation.tryParse(name);
                // Keys that are not valid resource locations are skipped and are lost on the next
                // save.
                if (id == null) {
                    continue;
                }
                try {
                    SEEDS.put(
                        ResourceKey.create(Registries.DIMENSION, id),
                        Long.parseLong(props.getProperty(name))
                    );
                } catch (NumberFormatException e) {
                    // Skip entries whose value isn't a number.
                }
            }
        } catch (IOException e) {
            System.err.println("[worlds] Failed to read worlds_seeds.properties: " + e.getMessage());
        }
    }

    private static void save() {
        // file is null only before the first ensureLoaded call. A save before that point writes
        // nothing.
        if (file == null) {
            return;
        }
        Properties props = new Properties();
        SEEDS.forEach(
            (k, v) -> props.setProperty(k.location().toString(), Long.toString(v))
        );
        // The whole file is rewritten on every save.
        try (Writer w = Files.newBufferedWriter(file)) {
            // The file is rewritten in full, so the on-disk contents always mirror SEEDS exactly.
            // An interrupted write can leave the file truncated.
            props.store(w, "Worlds mod: per-dimension seeds. Managed automatically.");
        } catch (IOException e) {
            System.err.println("[worlds] Failed to save worlds_seeds.properties: " + e.getMessage());
        }
    }
}
