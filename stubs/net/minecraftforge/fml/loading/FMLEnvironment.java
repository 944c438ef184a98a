// Stand-in for Forge's loading environment: the host part sets the side before it loads the mod.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Null until set, unlike Forge's final field.
     */
    public static Dist dist;
}
