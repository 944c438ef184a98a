// Stand-in for Forge's mod config: the spec of one config type.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    private final ForgeConfigSpec spec;

    /**
     * Type dropped here; Forge keeps it.
     */
    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.spec = spec;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    public enum Type {
        COMMON
    }
}
