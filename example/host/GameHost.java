// The host's part: loads the team mod as Forge would and drives it as the game would, from input lines.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;

/**
 * Drives the loaded mod through one in-process server and at most one local client; the
 * constructor must finish loading mods, starting the server and registering commands before handle
 * is called, and stop ends the run.
 */
public final class GameHost {
    private static final String OVERWORLD = "minecraft:overworld";
    /**
     * Matches a whole line of the form modId = "x", spaces allowed around the parts, and captures
     * x; a line with anything after the closing quote does not match.
     */
    private static final Pattern MOD_ID = Pattern.compile("\\s*modId\\s*=\\s*\"([^\"]+)\"\\s*");

    private final PrintStream out;
    /**
     * The one client; join sets its local player and level and leave clears them.
     */
    private final Minecraft client = new Minecraft(427, 240, 2);
    private final MinecraftServer server;
    /**
     * Filled once by the RegisterCommandsEvent that the constructor posts; command and suggest
     * both parse against it.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /**
     * The name of the first player ever to join; it is never cleared, so only that name gets the
     * local client, also when it rejoins after leaving.
     */
    private String localName;
    /**
     * Set only by stop; handle returns its negation so the input loop can end.
     */
    private boolean stopped;

    /** Loads the mod and starts the server on the world folder. */
    public GameHost(Path worldDir, Path configDir, PrintStream out) throws Exception {
        this.out = out;
        // The config folder is created before it is published through FMLPaths, so it exists when
        // the mods load.
        Files.createDirectories(configDir);
        FMLPaths.CONFIGDIR.set(configDir);
        // A fresh game bus for each host, so handlers registered on an earlier host's bus in the
        // same JVM, such as one per test Session, receive none of this host's events.
        MinecraftForge.EVENT_BUS = new EventBus();
        NetworkRegistry.disconnect();
        // Mods load before the server exists, so their handlers are already on the game bus when
        // ServerStartingEvent and RegisterCommandsEvent are posted next.
        loadMods();
        server = new MinecraftServer(worldDir);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** Reads META-INF/mods.toml, subscribes and constructs each declared @Mod, and runs the loading events. */
    private void loadMods() throws Exception {
        URL toml = GameHost.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the class path: no mod to load");
        }
        URI uri = toml.toURI();
        // Inside a jar the resource URI has the jar scheme and needs a zip file system to resolve;
        // from a class folder it maps to a plain path.
        Path tomlPath = "jar".equals(uri.getScheme())
                ? FileSystems.newFileSystem(uri, Map.of()).getPath("/META-INF/mods.toml") : Path.of(uri);
        // The mod ids of the [[mods]] tables; other tables (dependencies) name other mods.
        Set<String> declared = new HashSet<>();
        // True only while lines follow a [[mods]] header; any other header, such as a dependencies
        // table, switches it off, so a modId there naming another mod is not collected.
        boolean inMods = false;
        for (String line : Files.readAllLines(tomlPath)) {
            if (line.trim().startsWith("[")) {
                inMods = line.trim().equals("[[mods]]");
            }
            Matcher m = MOD_ID.matcher(line);
            if (inMods && m.matches()) {
                declared.add(m.group(1));
            }
        }
        // The parent of META-INF is the class path root that holds the mod's classes, so the scan
        // covers every class beside the toml.
        List<Class<?>> classes = scan(tomlPath.getParent().getParent());

        List<Class<?>> mods = new ArrayList<>();
        Set<String> loaded = new HashSet<>();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            // Only classes whose @Mod id is declared are constructed; a class with an undeclared
            // id is reported and skipped.
            if (mod != null && declared.contains(mod.value())) {
                mods.add(c);
                loaded.add(mod.value());
            } else if (mod != null) {
                out.println("Refusing to load " + c.getName() + ": mod id '" + mod.value() + "' is not declared in mods.toml");
            }
        }
        // Declared ids that no scanned class claims are only reported; loading carries on.
        declared.stream().filter(id -> !loaded.contains(id)).forEach(id -> out.println("No @Mod class for mod id '" + id + "'"));

        IEventBus modBus = new EventBus();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber is registered only for a loaded mod id and only when its sides include
            // the client; the annotation's bus decides between the mod bus and the game bus.
            if (sub != null && loaded.contains(sub.modid()) && List.of(sub.value()).contains(Dist.CLIENT)) {
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        // Set before the @Mod constructors run, so a constructor that asks the loading context for
        // its bus gets modBus.
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        for (Class<?> c : mods) {
            // Each mod class needs a no-argument constructor; an exception from it leaves the
            // GameHost constructor.
            c.getDeclaredConstructor().newInstance();
        }
        // Loading events follow construction in this order: key mappings, common setup, client
        // setup, so handlers a mod adds in its constructor receive all three.
        modBus.post(new RegisterKeyMappingsEvent(client.f_91066_));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                // Turns a path relative to the root into a dotted name, e.g.
                // org/drabedex/team/forge/TeamMod.class becomes
                // org.drabedex.team.forge.TeamMod.class before the suffix is cut.
                String name = root.relativize(p).toString().replace('\\', '/').replace('/', '.');
                // The six characters cut are ".class"; initialize is false, so no static
                // initializer runs during the scan.
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, GameHost.class.getClassLoader()));
            }
        }
        return classes;
    }

    /** Handles one input line; false once the host has stopped. */
    public boolean handle(String line) {
        out.println("> " + line);
        // A blank line splits to a single empty word, which the "" case ignores.
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "" -> { }
                // A missing argument, e.g. "join" alone, throws ArrayIndexOutOfBoundsException and
                // is reported below as a bad line.
                case "join" -> join(w[1]);
                case "leave" -> leave(w[1]);
                // The partial command is everything after the first slash, e.g. "suggest Ann /team
                // j" asks for suggestions on "team j".
                case "suggest" -> suggest(w[1], line.substring(line.indexOf('/') + 1));
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "move" -> move(w);
                case "look" -> local().setRot(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                case "block" -> level().setBlock(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                case "entity" -> entity(w);
                case "key" -> key(w[1]);
                case "inventory" -> client.m_91152_(new InventoryScreen(local()));
                case "click" -> client.click(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                // Types the text after the word type and one space, e.g. "type Fox den" types "Fox
                // den".
                case "type" -> client.type(line.substring(line.indexOf("type") + 5));
                case "shot" -> shot(w[1]);
                case "quit" -> stop();
                default -> {
                    // Any other first word is taken as a player name when the second word starts
                    // with a slash, e.g. "Ann /team create Fox" runs "team create Fox" as Ann.
                    if (w.length > 1 && w[1].startsWith("/")) {
                        command(w[0], line.substring(line.indexOf('/') + 1));
                    } else {
                        out.println("Unknown line: " + line);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            out.println("Incomplete or bad line: " + line);
        } catch (IllegalStateException e) {
            out.println(e.getMessage());
        }
        return !stopped;
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.m_6846_().m_11255_(name);
        // Throws rather than returning null, so callers use the player directly and handle prints
        // the reason.
        if (p == null) {
            throw new IllegalStateException(name + " is not online");
        }
        return p;
    }

    private LocalPlayer local() {
        if (client.f_91074_ == null) {
            throw new IllegalStateException("No local player: the first player to join plays the local client");
        }
        return client.f_91074_;
    }

    private ClientLevel level() {
        // Called only for its check: join sets the level together with the local player, so
        // without a local player this throws.
        local();
        return client.f_91073_;
    }

    private void print(String name, Component message) {
        // Each message is prefixed with the receiving player's name and followed by any copy
        // values found in its component tree.
        StringBuilder sb = new StringBuilder("[" + name + "] " + message.getString());
        copyValues(message, sb);
        out.println(sb);
    }

    /** Shows the values that a click on the message would copy. */
    private static void copyValues(Component c, StringBuilder sb) {
        // Walks depth first: the component's own copy action, then those of its Component
        // arguments, then those of its siblings, appended in that order.
        ClickEvent click = c.getStyle().getClickEvent();
        if (click != null && click.getAction() == ClickEvent.Action.COPY_TO_CLIPBOARD) {
            sb.append(" [click to copy: ").append(click.getValue()).append(']');
        }
        if (c instanceof MutableComponent mc) {
            for (Object arg : mc.getArgs()) {
                if (arg instanceof Component ac) {
                    copyValues(ac, sb);
                }
            }
        }
        c.getSiblings().forEach(s -> copyValues(s, sb));
    }

    private void join(String name) {
        // A name already online is refused before any state changes.
        if (server.m_6846_().m_11255_(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        // A name-based UUID of "OfflinePlayer:" plus the name, so a name gets the same id on every
        // join, the same one Session.id computes.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server.level(OVERWORLD), profile);
        p.setPos(0, 64, 0);
        // Chat to this player prints under its name; the local client player shares this sink.
        p.out = c -> print(name, c);
        server.m_6846_().add(p);
        if (localName == null) {
            localName = name;
        }
        // Only the local name gets a client-side player, and only when NetworkRegistry.connect
        // accepts it; otherwise the server player stays online without a client.
        if (name.equals(localName)) {
            if (NetworkRegistry.connect(p)) {
                ClientLevel level = new ClientLevel(OVERWORLD);
                LocalPlayer lp = new LocalPlayer(level, profile);
                lp.setPos(0, 64, 0);
                lp.out = p.out;
                level.addEntity(lp);
                client.f_91073_ = level;
                client.f_91074_ = lp;
            } else {
                out.println("The client of " + name + " was refused: network protocol mismatch");
            }
        }
        // Posted after the player is added and, for the local name, after the client is set up, so
        // handlers see both.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private void leave(String name) {
        ServerPlayer p = player(name);
        server.m_6846_().remove(p);
        // For the local player the network is disconnected, null is passed to m_91152_ and the
        // client's player and level are cleared, so local-only lines throw until that name joins
        // again.
        if (name.equals(localName)) {
            NetworkRegistry.disconnect();
            client.m_91152_(null);
            client.f_91074_ = null;
            client.f_91073_ = null;
        }
        // Posted after the player is removed from the server.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
    }

    private void command(String name, String command) {
        ServerPlayer p = player(name);
        try {
            // Command errors become red chat to the player rather than exceptions; a player who is
            // not online is reported by handle, since player(name) runs before the try.
            dispatcher.execute(command, new CommandSourceStack(p));
        } catch (CommandSyntaxException e) {
            p.m_213846_(Component.m_237113_(e.getMessage()).m_130940_(ChatFormatting.RED));
        } catch (RuntimeException e) {
            p.m_213846_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
        }
    }

    private void suggest(String name, String partial) {
        out.println("[" + name + "] suggestions: "
                + String.join(", ", dispatcher.suggest(partial, new CommandSourceStack(player(name))).join().getList()));
    }

    private void tick(int n) {
        // Each tick posts the START then END server tick event and then ticks the client; a count
        // of zero or less does nothing.
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            client.tick();
        }
    }

    private void move(String[] w) {
        ServerPlayer p = player(w[1]);
        double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
        // Without a fifth word the player stays in its current dimension, read back as its id
        // string.
        String dim = w.length > 5 ? w[5] : p.m_9236_().m_46472_().m_135782_().toString();
        p.setLevel(server.level(dim));
        p.setPos(x, y, z);
        if (w[1].equals(localName) && client.f_91074_ != null) {
            // The client gets a new level only when the dimension changes, and the local player is
            // moved into it; a move within one dimension keeps the level and its entities.
            if (!dim.equals(client.f_91073_.m_46472_().m_135782_().toString())) {
                client.f_91073_ = new ClientLevel(dim);
                client.f_91073_.addEntity(client.f_91074_);
                client.f_91074_.setLevel(client.f_91073_);
            }
            client.f_91074_.setPos(x, y, z);
        }
    }

    private void entity(String[] w) {
        // Needs a local player; the entity gets a random id and is added to the client's level
        // only.
        Entity e = new Entity(UUID.randomUUID(), level());
        e.setPos(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
        level().addEntity(e);
    }

    private void key(String key) {
        String k = key.toUpperCase();
        switch (k) {
            // Mouse buttons are pressed by their index in this list: LEFT 0, RIGHT 1, MIDDLE 2.
            case "LEFT", "RIGHT", "MIDDLE" -> client.press(InputConstants.Type.MOUSE, List.of("LEFT", "RIGHT", "MIDDLE").indexOf(k));
            case "ESCAPE" -> client.press(InputConstants.Type.KEYSYM, 256);
            case "ENTER" -> client.press(InputConstants.Type.KEYSYM, 257);
            case "TAB" -> client.press(InputConstants.Type.KEYSYM, 258);
            case "BACKSPACE" -> client.press(InputConstants.Type.KEYSYM, 259);
            default -> {
                // Any other key must be one letter or digit and is pressed with the code of its
                // upper-case character, e.g. "q" presses 'Q', which is 81.
                if (k.length() != 1 || !Character.isLetterOrDigit(k.charAt(0))) {
                    throw new IllegalStateException("Unknown key " + key);
                }
                client.press(InputConstants.Type.KEYSYM, k.charAt(0));
            }
        }
    }

    private void shot(String file) {
        try {
            // toAbsolutePath gives a bare name such as shot.png a parent, so createDirectories has
            // a folder to work on.
            Path path = Path.of(file).toAbsolutePath();
            Files.createDirectories(path.getParent());
            ImageIO.write(client.renderFrame(), "png", path.toFile());
            out.println("Wrote " + file);
        } catch (IOException e) {
            // Rethrown unchecked; handle does not catch it, so a failed write leaves handle.
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the server. */
    public void stop() {
        // Only the first call acts, so stop can run from "quit" and again from main or
        // Session.close without posting ServerStoppedEvent twice.
        if (!stopped) {
            stopped = true;
            NetworkRegistry.disconnect();
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        }
    }

    public static void main(String[] args) throws Exception {
        // Missing arguments fall back to run/world and run/config.
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        Path config = Path.of(args.length > 1 ? args[1] : "run/config");
        GameHost host = new GameHost(world, config, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reading stops at end of input or once handle returns false after quit; stop runs after
        // the loop in both cases.
        while ((line = in.readLine()) != null && host.handle(line)) {
            // one line at a time
        }
        host.stop();
    }
}
