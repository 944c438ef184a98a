// The start: does Forge's part for a dedicated server on the stand-ins in stubs/, and no more. It loads the mod
// (side, mod classes, config, common setup), starts a server on a world folder with Curios and Armourer's Workshop
// present, connects one operator client, then takes console lines as the game would deliver them.
package com.pelronex.curiusfix.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import moe.plushie.armourers_workshop.core.capability.SkinWardrobe;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class ServerExample {
    /**
     * The operator's name. player() passes 4 for this name and 0 for any other, and the
     * constructor ties the client to the player of this name.
     */
    public static final String OPERATOR = "Admin";
    /**
     * Capability handle for the wardrobe, resolved from the type token. player() attaches a new
     * SkinWardrobe under it to each player it creates, and wardrobe() reads it back.
     */
    private static final Capability<SkinWardrobe> WARDROBE = CapabilityManager.get(new CapabilityToken<>(){});
    /**
     * Armour id suffixes in the order of the armour slot indexes that give uses. An id ending in
     * "_boots" is tried in slot 0, and one ending in "_helmet" in slot 3.
     */
    private static final List<String> ARMOUR = List.of("_boots", "_leggings", "_chestplate", "_helmet");
    public final MinecraftServer server;
    /**
     * The one client, played by OPERATOR. handle() reads and clears its chat and renders its open
     * screen after every line.
     */
    private final Minecraft client;

    /**
     * Order matters here. The mod classes are created and registered before loadConfig and
     * commonSetup post their events, so their handlers receive them. player(OPERATOR) in the last
     * line needs server to be set already.
     */
    public ServerExample(Path worldFolder, Map<String, String> config) throws Exception {
        // Set before any mod class is constructed, so side checks made while loading see a
        // dedicated server.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        // Adds both mod ids to the loaded list, so a check of that list finds Curios and
        // Armourer's Workshop present.
        ModList.get().loaded.addAll(List.of("curios", "armourers_workshop"));
        CuriosApi.registerSlotType("ring", 2);
        CuriosApi.registerSlotType("necklace", 1);
        CuriosApi.registerSlotType("charm", 1);
        CuriosApi.registerSlotType("back", 1);

        // Forge constructs the @Mod class, then registers the mod's @EventBusSubscriber classes
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                // Created through the no-argument constructor. A @Mod class without one makes
                // getDeclaredConstructor throw, and the ServerExample constructor fails.
                type.getDeclaredConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // The class itself is registered, so its static handlers are bound. Bus.MOD goes to
            // the mod event bus, and any other bus value goes to MinecraftForge.EVENT_BUS.
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? FMLJavaModLoadingContext.get().getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Config is a MOD bus subscriber registered above, so its onLoad fills the Config statics
        // here, before common setup handlers can read them.
        loadConfig(config);
        commonSetup();

        server = new MinecraftServer(worldFolder);
        // Posted on the Forge bus once the server exists, so start-up handlers get that server.
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        client = new Minecraft(640, 360);
        // The operator's ServerPlayer is created and joined here through player(), and the
        // client's player is bound to it. That is why "/" lines in handle run as this player.
        client.f_91074_ = new LocalPlayer(OPERATOR, new ClientPacketListener(player(OPERATOR)));
    }

    private static List<Class<?>> modClasses() throws Exception {
        // The location holding ServerExample's compiled classes, walked as a folder. Every .class
        // below it is taken as a mod class, ServerExample included.
        Path root = Path.of(ServerExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(file -> file.toString().endsWith(".class")).toList()) {
                // Turns a path relative to the root into a binary name, e.g.
                // com/pelronex/curiusfix/Config.class becomes com.pelronex.curiusfix.Config.
                // Nested classes keep their $ and are loaded too.
                String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                // Loaded with initialize set to false, so static initializers do not run during
                // the scan, only when a class is first used.
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ServerExample.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** Loads the mod's configs from "name" -> text settings (defaults for the rest) and posts their load event. */
    public void loadConfig(Map<String, String> settings) {
        for (ModConfig config : ModLoadingContext.get().configs) {
            // The spec is loaded before the event is posted, so a handler that reads config values
            // sees the new ones.
            config.getSpec().load(settings);
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    public void commonSetup() {
        FMLCommonSetupEvent event = new FMLCommonSetupEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        // Runs the work that handlers queued on this event, after the post has reached every
        // handler.
        event.runQueuedWork();
    }

    /** The online player of that name; one who is not online joins. */
    public ServerPlayer player(String name) {
        // Returns the online player of that name. When the lookup gives null, a new player is
        // created, given an empty wardrobe and added, so any line naming an unknown player makes
        // that player join.
        ServerPlayer player = server.m_6846_().m_11255_(name);
        if (player == null) {
            player = new ServerPlayer(server, name, name.equals(OPERATOR) ? 4 : 0);
            // Without this, wardrobe() finds nothing for the player and fails.
            player.attachCapability(WARDROBE, new SkinWardrobe());
            server.m_6846_().m_11314_().add(player);
        }
        return player;
    }

    /** Runs one console line, then returns what the operator sees: chat lines and the open screen. */
    public String handle(String line) {
        line = line.trim();
        StringBuilder out = new StringBuilder();
        // word[0] picks the command. A line with too few words fails with
        // ArrayIndexOutOfBoundsException and a bad number with NumberFormatException; main prints
        // both as errors.
        String[] word = line.split("\\s+");
        if (line.startsWith("/")) {
            // The text after the slash, trimmed, goes out from the client's player, so "/ say hi"
            // and "/say hi" send the same command.
            client.f_91074_.f_108617_.m_246623_(line.substring(1).trim());
        } else if (word[0].equals("click")) {
            click(line.substring("click".length()).trim());
        } else if (word[0].equals("inv")) {
            out.append(describe(player(word[1])));
        } else if (word[0].equals("give")) {
            give(player(word[1]), word[2], Integer.parseInt(word[3]));
        } else if (word[0].equals("xp")) {
            player(word[1]).m_6749_(Integer.parseInt(word[2]));
        } else if (word[0].equals("curio")) {
            // A slot type the player lacks makes get return null, and the line fails with
            // NullPointerException. Otherwise the item goes into the first empty slot: with ring
            // slot 0 filled, "curio Admin ring minecraft:gold_nugget" fills slot 1.
            IDynamicStackHandler stacks = curios(player(word[1])).get(word[2]).getStacks();
            int slot = 0;
            while (!stacks.getStackInSlot(slot).m_41619_()) {
                slot++;
            }
            stacks.setStackInSlot(slot, new ItemStack(item(word[3]), 1));
        } else if (word[0].equals("wardrobe")) {
            SkinWardrobe wardrobe = wardrobe(player(word[1]));
            // The wardrobe is changed by editing its serialized form and loading that back.
            // word[2] becomes a key holding a compound whose "Item" is the saved stack, the same
            // layout describe() reads.
            CompoundTag nbt = wardrobe.serializeNBT();
            CompoundTag slot = new CompoundTag();
            slot.m_128365_("Item", new ItemStack(item(word[3]), 1).m_41739_(new CompoundTag()));
            nbt.m_128365_(word[2], slot);
            wardrobe.deserializeNBT(nbt);
        } else if (word[0].equals("die")) {
            // the death event comes first; then the game drops the inventory and the curios
            ServerPlayer player = player(word[1]);
            // Posted before anything is cleared, so death handlers still see the inventory and
            // curios filled.
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player));
            player.m_150109_().m_6211_();
            // Every slot of every curio type is set to the empty stack.
            curios(player).values().forEach(handler -> {
                for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                    handler.getStacks().setStackInSlot(i, ItemStack.f_41583_);
                }
            });
        } else if (word[0].equals("travel")) {
            // Only the event is posted; the player is not moved. The reply just echoes the
            // dimension id, which must parse as a ResourceLocation.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player(word[1])));
            out.append(word[1]).append(" is now in ").append(new ResourceLocation(word[2])).append('\n');
        } else {
            throw new IllegalArgumentException("unknown line; try give, xp, curio, wardrobe, die, travel, inv, click or /command");
        }
        // Ticked after the command, so what the command set going has its effect before the chat
        // and screen are read below.
        SimpleChannel.tick();
        client.chat.forEach(message -> out.append("[chat] ").append(message).append('\n'));
        // Cleared after copying, so each call returns only the chat lines produced by this line.
        client.chat.clear();
        if (client.f_91080_ != null) {
            GuiGraphics graphics = new GuiGraphics();
            // Rendering into a fresh GuiGraphics and taking its text shows the open screen as
            // plain lines between two rulers.
            client.f_91080_.m_88315_(graphics, 0, 0, 0);
            out.append("+--- screen ---\n").append(graphics.text()).append("+--------------\n");
        }
        return out.toString();
    }

    private static Item item(String id) {
        // An id that is not in the item registry gives null, which is reported as an unknown item.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        return item;
    }

    /** Armour and a shield are worn where their slot is free; the rest goes to the main inventory. */
    private static void give(ServerPlayer player, String id, int count) {
        ItemStack stack = new ItemStack(item(id), count);
        Inventory inventory = player.m_150109_();
        // The first armour suffix the id ends with decides the slot; "give Admin
        // minecraft:iron_helmet 1" with slot 3 empty wears it. If that slot is filled, the stack
        // goes on to the shield and main inventory checks instead.
        for (int slot = 0; slot < ARMOUR.size(); slot++) {
            if (id.endsWith(ARMOUR.get(slot)) && inventory.f_35975_.get(slot).m_41619_()) {
                inventory.f_35975_.set(slot, stack);
                return;
            }
        }
        if (id.endsWith("shield") && inventory.f_35976_.get(0).m_41619_()) {
            inventory.f_35976_.set(0, stack);
        } else if (!inventory.m_36054_(stack)) {
            throw new IllegalArgumentException("the inventory is full");
        }
    }

    private static Map<String, ICurioStacksHandler> curios(ServerPlayer player) {
        Map<String, ICurioStacksHandler> curios = new HashMap<>();
        // Copies into a new map, which stays empty when the player has no curios inventory.
        // Because it is a HashMap, curio types print in no fixed order.
        CuriosApi.getCuriosInventory(player).ifPresent(inventory -> curios.putAll(inventory.getCurios()));
        return curios;
    }

    private static SkinWardrobe wardrobe(ServerPlayer player) {
        List<SkinWardrobe> wardrobe = new ArrayList<>();
        // Players made by player() always carry a wardrobe; get(0) throws
        // IndexOutOfBoundsException for a player without one.
        player.getCapability(WARDROBE).ifPresent(wardrobe::add);
        return wardrobe.get(0);
    }

    private static String describe(ServerPlayer player) {
        StringBuilder out = new StringBuilder(player.m_6302_() + ", level " + player.f_36078_ + "\n");
        Inventory inventory = player.m_150109_();
        // Map.of has no iteration order, so the fixed list below sets the print order: main,
        // armour, offhand.
        Map<String, List<ItemStack>> compartments = Map.of("main", inventory.f_35974_, "armour", inventory.f_35975_, "offhand", inventory.f_35976_);
        for (String name : List.of("main", "armour", "offhand")) {
            List<ItemStack> slots = compartments.get(name);
            for (int i = 0; i < slots.size(); i++) {
                describe(out, name + " " + i, slots.get(i));
            }
        }
        curios(player).forEach((type, handler) -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) {
                describe(out, "curio " + type + " " + i, handler.getStacks().getStackInSlot(i));
            }
        });
        CompoundTag slots = wardrobe(player).serializeNBT();
        // Each wardrobe key is one slot, and its "Item" compound is parsed back into a stack.
        slots.m_128431_().forEach(slot -> describe(out, "wardrobe " + slot, ItemStack.m_41712_(slots.m_128469_(slot).m_128469_("Item"))));
        return out.toString();
    }

    private static void describe(StringBuilder out, String slot, ItemStack stack) {
        // Empty stacks are skipped, so only filled slots print, as lines like "  armour 3: <name>
        // x1".
        if (!stack.m_41619_()) {
            out.append("  ").append(slot).append(": ").append(stack.m_41786_().getString()).append(" x").append(stack.m_41613_()).append('\n');
        }
    }

    /** Presses the first button whose label starts with that text on the open screen; "text N" presses the Nth. */
    private void click(String label) {
        List<Button> buttons = buttons(label);
        int index = 0;
        int space = label.lastIndexOf(' ');
        // The number is split off only when the full text matches no button, so a button really
        // labelled "Page 2" still wins. Otherwise "click Restore 2" presses the second button
        // starting with "Restore".
        if (buttons.isEmpty() && space > 0 && label.substring(space + 1).matches("\\d+")) {
            buttons = buttons(label.substring(0, space));
            index = Integer.parseInt(label.substring(space + 1)) - 1;
        }
        // "text 0" gives index -1 and fails here, just as a number above the count of matches
        // does.
        if (index < 0 || index >= buttons.size()) {
            throw new IllegalArgumentException("no button [" + label + "] on the screen");
        }
        buttons.get(index).m_5691_();
    }

    /** The buttons whose label starts with that text. */
    private List<Button> buttons(String label) {
        List<Button> buttons = new ArrayList<>();
        // With no open screen there are no buttons. Matches keep the screen's order.
        for (Button button : client.f_91080_ == null ? List.<Button>of() : client.f_91080_.m_6702_()) {
            if (button.m_6035_().getString().startsWith(label)) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /** Arguments: "world=<folder>" (a new temporary folder by default) and config settings "name=value". */
    public static void main(String[] args) throws Exception {
        // Sends the simple logger to standard output, so log lines mix with the replies in one
        // stream.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Map<String, String> config = new HashMap<>();
        for (String arg : args) {
            String[] pair = arg.split("=", 2);
            // An argument without "=" is stored with an empty value. A repeated name keeps its
            // last value.
            config.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        // "world" is removed here, before the map reaches the mod config.
        Path world = config.containsKey("world") ? Path.of(config.remove("world")) : Files.createTempDirectory("world");
        System.out.println("World folder: " + world.toAbsolutePath());
        ServerExample example = new ServerExample(world, config);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                // A RuntimeException from one line is printed after "! " and reading continues.
                // End of input ends the program.
                try {
                    System.out.print(example.handle(line));
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
            }
        }
    }
}
