/*
 * Declares two hooks: a no-argument init and one taking the MinecraftServer.
 */
package com.pelronex.curiusfix.common;

import net.minecraft.server.MinecraftServer;

public interface IProxy {
    void init();
    void onServerStarting(MinecraftServer server);
}
