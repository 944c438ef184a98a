// Stand-in for Minecraft's entity: no world; capabilities are attached by the host part.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class Entity {
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    /**
     * Always null here; in Minecraft a server-side entity gives its server.
     */
    public MinecraftServer m_20194_() {
        return null;
    }

    public void m_213846_(Component message) {
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability) {
        T instance = (T) capabilities.get(capability);
        return instance == null ? LazyOptional.empty() : LazyOptional.of(() -> instance);
    }

    /** Stand-in hook: what Forge's AttachCapabilitiesEvent does for a mod's capability. */
    public <T> void attachCapability(Capability<T> capability, T instance) {
        capabilities.put(capability, instance);
    }
}
