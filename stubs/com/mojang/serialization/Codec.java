// Stand-in for the serialization library's Codec: encodes to and decodes from NBT through RegistryOps.
package com.mojang.serialization;

import net.minecraft.resources.RegistryOps;

/**
 * Takes RegistryOps; the library's Codec takes any DynamicOps.
 */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(RegistryOps<T> ops, A input);

    <T> DataResult<A> parse(RegistryOps<T> ops, T input);
}
