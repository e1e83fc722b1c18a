// Stand-in for the host's BiomeSource, with a codec for its one kind here, FixedBiomeSource.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;

public interface BiomeSource {
    Codec<BiomeSource> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(RegistryOps<T> ops, BiomeSource input) {
            // Only FixedBiomeSource encodes or parses in this stub, unlike Minecraft, whose codec
            // dispatches over every registered biome source type.
            if (!(input instanceof FixedBiomeSource fixed)) {
                return DataResult.error("Unknown biome source kind: " + input);
            }
            CompoundTag tag = new CompoundTag();
            tag.putString("type", "minecraft:fixed");
            tag.putString("biome", fixed.biome().toString());
            return DataResult.success((T) tag);
        }

        @Override
        public <T> DataResult<BiomeSource> parse(RegistryOps<T> ops, T input) {
            CompoundTag tag = (CompoundTag) input;
            if (!tag.getString("type").equals("minecraft:fixed")) {
                return DataResult.error("Unknown biome source type: " + tag.getString("type"));
            }
            ResourceLocation biome = ResourceLocation.tryParse(tag.getString("biome"));
            return biome == null ? DataResult.error("Bad biome id") : DataResult.success(new FixedBiomeSource(biome));
        }
    };
}
