// Stand-in for the host's RandomSequences: shared by levels, holds nothing here.
package net.minecraft.world;

public class RandomSequences {
}
