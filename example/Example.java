/*
 * Runs the dimension API end to end on one server. It builds three dimensions from the overworld's
 * stem (a flat one from a preset, a clone, and a variant with amplified noise settings), then
 * tunes the flat one's distances and border, moves a new player into it and prints each
 * dimension's seed. It deletes the flat dimension while the player is still inside, then prints
 * where the player ended up and whether the folder remains. That output only means something
 * because deletion comes after the teleport. The last step shows an unknown preset being refused.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import worlds.DimensionCreator;
import worlds.WorldSeeds;

/** Does the host's part: starts the stand-in server on the world folder given, then calls the API as another mod would. */
public class Example {
    public static void main(String[] args) throws Exception {
        // The world folder is the first command-line argument; running with none ends in
        // ArrayIndexOutOfBoundsException.
        Path worldFolder = Path.of(args[0]);
        MinecraftServer server = new MinecraftServer(worldFolder, 12345L);
        // The overworld stem supplies the dimension type for every new stem below, and it is the
        // source for both the clone and the noise variant.
        LevelStem overworldStem = server.registryAccess().registryOrThrow(Registries.LEVEL_STEM)
                .get(ResourceKey.create(Registries.LEVEL_STEM, ResourceLocation.parse("minecraft:overworld")));

        // Kept in a variable because the same id is needed again to delete the dimension.
        ResourceLocation flatId = ResourceLocation.parse("worlds:flat");
        ServerLevel flat = DimensionCreator.createDimension(server, flatId, new LevelStem(overworldStem.type(),
                DimensionCreator.buildFlatGenerator(server, "minecraft:classic_flat")));
        System.out.println("flat dimension: " + flat.dimension().location() + " on " + flat.getChunkSource().getGenerator().getClass().getSimpleName());

        ServerLevel copy = DimensionCreator.createClonedDimension(server, ResourceLocation.parse("worlds:copy"), overworldStem);
        System.out.println("clone of the overworld: " + copy.dimension().location());

        ResourceKey<NoiseGeneratorSettings> amplified =
                ResourceKey.create(Registries.NOISE_SETTINGS, ResourceLocation.parse("minecraft:amplified"));
        ServerLevel variant = DimensionCreator.createDimension(server, ResourceLocation.parse("worlds:amplified"),
                new LevelStem(overworldStem.type(), DimensionCreator.buildNoiseVariantGenerator(server, overworldStem, amplified)));
        // The cast holds only while the variant's generator is noise-based, which the tests also
        // assume.
        System.out.println("amplified variant: " + variant.dimension().location() + " on "
                + ((NoiseBasedChunkGenerator) variant.getChunkSource().getGenerator()).generatorSettings());

        DimensionCreator.applyDistances(flat, 6, 4);
        // The tests expect 500 to give a border 1000 wide centred on 0,0, so the printed size is
        // twice the argument.
        DimensionCreator.applyBorder(flat, 500);
        System.out.println("flat: view distance " + flat.getChunkSource().getViewDistance()
                + ", simulation distance " + flat.getChunkSource().getSimulationDistance()
                + ", border size " + flat.getWorldBorder().getSize() + " centred on "
                + flat.getWorldBorder().getCenterX() + "," + flat.getWorldBorder().getCenterZ());

        ServerPlayer player = new ServerPlayer(server.overworld());
        // The classic_flat layers start at y -64, so the tests expect the player at 0.5, -60, 0.5.
        DimensionCreator.sendToLevelSpawn(player, flat);
        System.out.println("player in " + player.serverLevel().dimension().location()
                + " at " + player.getX() + " " + player.getY() + " " + player.getZ());

        for (ServerLevel level : new ServerLevel[] {flat, copy, variant}) {
            System.out.println("seed of " + level.dimension().location() + ": " + WorldSeeds.get(level.dimension()));
        }

        DimensionCreator.deleteDimension(server, flatId);
        // The folder checked is dimensions/worlds/flat, which is derived from the id worlds:flat.
        System.out.println("after deleting the flat dimension, player in " + player.serverLevel().dimension().location()
                + " at " + player.getX() + " " + player.getY() + " " + player.getZ()
                + "; its folder exists: " + Files.exists(worldFolder.resolve("dimensions/worlds/flat")));

        try {
            // The id parses, so the failure comes from the preset lookup, and the tests check that
            // its message names the id.
            DimensionCreator.buildFlatGenerator(server, "minecraft:no_such_preset");
        } catch (IllegalArgumentException e) {
            System.out.println("refused: " + e.getMessage());
        }
    }
}
