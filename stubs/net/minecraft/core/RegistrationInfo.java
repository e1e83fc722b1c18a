// Stand-in for the host's RegistrationInfo.
package net.minecraft.core;

public enum RegistrationInfo {
    BUILT_IN
}
