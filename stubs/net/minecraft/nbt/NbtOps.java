// Stand-in for the host's NbtOps: names NBT as the format codecs write.
package net.minecraft.nbt;

public final class NbtOps {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}
}
