/*
 * Client-side IProxy whose init and onServerStarting are both empty, so choosing it adds no
 * behaviour.
 */
package com.pelronex.curiusfix.client;

import com.pelronex.curiusfix.common.IProxy;

import net.minecraft.server.MinecraftServer;

/**
 * Клиентский прокси, ничего не выполняет
 */
public class ClientProxy implements IProxy {
    @Override
    public void init() {
    }

    @Override
    public void onServerStarting(MinecraftServer server) {
    }
}
