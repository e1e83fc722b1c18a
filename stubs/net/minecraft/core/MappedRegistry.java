// Stand-in for the host's MappedRegistry: entries by key, refusing registration while frozen.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private boolean frozen;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceKey<T> key) {
        Holder.Reference<T> holder = entries.get(key);
        return holder == null ? null : holder.value();
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = entries.get(key);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + this.key.location() + ": " + key.location());
        }
        return holder;
    }

    public Holder.Reference<T> register(ResourceKey<T> key, T value, RegistrationInfo info) {
        if (frozen) {
            throw new IllegalStateException("Registry is already frozen (trying to add key " + key.location() + ")");
        }
        if (entries.containsKey(key)) {
            throw new IllegalStateException("Adding duplicate key '" + key.location() + "' to registry");
        }
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        entries.put(key, holder);
        return holder;
    }

    /**
     * This only sets the flag; the game's freeze also checks that no holder is left unbound.
     */
    public void freeze() {
        frozen = true;
    }

    public void unfreeze() {
        frozen = false;
    }
}
