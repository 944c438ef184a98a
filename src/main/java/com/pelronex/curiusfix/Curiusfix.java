/*
 * Mod entry point that picks a side-specific IProxy when the class is loaded, sets up lifecycle
 * listeners and config, and passes server start on to the proxy. PROXY is built once by
 * createProxy. createProxy loads ClientProxy or ServerProxy by class name, following
 * FMLEnvironment.dist, and falls back to a no-op anonymous proxy if the class is missing or cannot
 * be constructed. The constructor registers commonSetup on the mod bus, registers the instance on
 * the Forge bus for onServerStarting, registers the COMMON config and then calls PROXY.init().
 * commonSetup queues network registration and logs values read from Config.
 */
package com.pelronex.curiusfix;

import com.pelronex.curiusfix.common.IProxy;
import com.pelronex.curiusfix.common.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod(Curiusfix.MODID)
public class Curiusfix {
    public static final String MODID = "curiusfix";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Set during static class setup, before the constructor runs. Every branch of createProxy
     * returns an instance, so PROXY.init() in the constructor always has a non-null proxy.
     */
    public static final IProxy PROXY = createProxy();

    private static IProxy createProxy() {
        if (FMLEnvironment.dist.isClient()) {
            try {
                // ClientProxy может не загрузиться, если класс Minecraft недоступен
                Class<? extends IProxy> clientProxyClass = (Class<? extends IProxy>) Class.forName("com.pelronex.curiusfix.client.ClientProxy");
                return clientProxyClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                LOGGER.debug("ClientProxy not found, using empty implementation");
                return createEmptyProxy();
            } catch (Exception e) {
                LOGGER.warn("Failed to create client proxy, using empty implementation", e);
                return createEmptyProxy();
            }
        } else {
            try {
                Class<? extends IProxy> serverProxyClass = (Class<? extends IProxy>) Class.forName("com.pelronex.curiusfix.server.ServerProxy");
                return serverProxyClass.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                LOGGER.debug("ServerProxy not found, using empty implementation");
                return createEmptyProxy();
            } catch (Exception e) {
                LOGGER.error("Failed to create server proxy", e);
                return createEmptyProxy();
            }
        }
    }

    /**
     * This anonymous IProxy has two empty methods and serves as the fallback, so callers never
     * need a null check on PROXY.
     */
    private static IProxy createEmptyProxy() {
        return new IProxy() {
            @Override
            public void init() {
            }

            @Override
            public void onServerStarting(MinecraftServer server) {
            }
        };
    }

    public Curiusfix() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        modEventBus.addListener(this::commonSetup);
        // Registering the instance lets the Forge bus find the @SubscribeEvent method
        // onServerStarting.
        MinecraftForge.EVENT_BUS.register(this);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Runs during mod construction, after the listener and the config are registered.
        PROXY.init();
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // NetworkHandler.register is deferred through enqueueWork instead of being called directly
        // inside the setup handler.
        event.enqueueWork(() -> {
            NetworkHandler.register();
        });
        LOGGER.info("HELLO FROM COMMON SETUP");

        // Logs the registry key of Blocks.f_50493_ only when Config.logDirtBlock is set. The
        // magic-number line and one line per entry of Config.items are always logged.
        if (Config.logDirtBlock)
            LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));

        LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

        Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Проверяем, не является ли это интегрированным сервером (однопользовательская игра)
        try {
            // The proxy is skipped only when the dist is client and m_6982_() on the server
            // returns false. In every other case PROXY.onServerStarting receives the server.
            if (FMLEnvironment.dist.isClient() && !event.getServer().m_6982_()) {
                // Это интегрированный сервер на клиенте - пропускаем регистрацию
                LOGGER.debug("Integrated server detected on client - skipping server-side registration");
            } else {
                PROXY.onServerStarting(event.getServer());
            }
        } catch (NoClassDefFoundError e) {
            // Класс сервера недоступен на клиенте - это нормально
            LOGGER.debug("Server-side functionality not available: {}", e.getMessage());
        } catch (Exception e) {
            // Errors are logged and swallowed so server start continues. The info line below is
            // written whether or not the proxy ran.
            LOGGER.error("Error during server starting", e);
        }
        LOGGER.info("curiusFix mod loaded - Death inventory saving enabled");
    }

}
