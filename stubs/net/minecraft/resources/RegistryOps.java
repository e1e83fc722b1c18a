// Stand-in for the host's RegistryOps: codec ops that resolve registry ids through a RegistryAccess.
package net.minecraft.resources;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class RegistryOps<T> {
    private final RegistryAccess registryAccess;

    private RegistryOps(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    /**
     * Delegate ignored; the host's version wraps it.
     */
    public static RegistryOps<Tag> create(NbtOps delegate, RegistryAccess registryAccess) {
        return new RegistryOps<>(registryAccess);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
