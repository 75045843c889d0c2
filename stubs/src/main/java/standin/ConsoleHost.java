// Stand-in server host, not a Minecraft server: loads the plug-in into the stand-in Bukkit server and reads console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts the plug-in on the stand-in server and runs console lines against it; see the README for the lines. */
public final class ConsoleHost {
	private static final String USAGE = "lines: join|quit|op|respawn|show NAME, NAME: /command, console: /command, "
			+ "tab NAME /command, tick N, sleep SECONDS, move NAME X Y Z, hit ATTACKER TARGET [DAMAGE], "
			+ "kill NAME [KILLER], spawn TYPE X Y Z [NAME], use|drop NAME SLOT, useon NAME ENTITYID, "
			+ "click NAME RAWSLOT, jump NAME, place|break NAME X Y Z, block X Y Z, entities, restart";
	private final ClassLoader loader;
	private final File dataFolder;
	private final Server server;
	private JavaPlugin plugin;

	public ConsoleHost(ClassLoader loader, File dataFolder, Consumer<String> out) {
		this.loader = loader;
		this.dataFolder = dataFolder;
		this.server = new Server(out);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java -jar bukkit-standin.jar PLUGIN.jar [DATA-FOLDER]");
			System.exit(2);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()},
				ConsoleHost.class.getClassLoader());
		ConsoleHost host = new ConsoleHost(loader, new File(args.length > 1 ? args[1] : "run"), System.out::println);
		host.enable();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			host.run(line);
		}
		host.disable();
	}

	public Server server() { return server; }

	public JavaPlugin plugin() { return plugin; }

	/** Loads a fresh instance of the plug-in named by plugin.yml and enables it. */
	public void enable() throws Exception {
		YamlConfiguration description = new YamlConfiguration();
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(server, dataFolder, loader, description);
		server.plugins().add(plugin);
		server.getPluginManager().enablePlugin(plugin);
	}

	public void disable() {
		server.getPluginManager().disablePlugin(plugin);
		server.plugins().remove(plugin);
	}

	/** Runs one console line; a line that cannot be read prints the usage. */
	public void run(String line) throws Exception {
		String[] words = line.strip().split("\\s+");
		if (line.isBlank() || line.startsWith("#")) {
			return;
		}
		try {
			if (line.matches("\\S+: /.*")) {
				server.dispatchCommand(sender(words[0].substring(0, words[0].length() - 1)), line.substring(line.indexOf('/') + 1));
				return;
			}
			switch (words[0]) {
				case "join" -> server.join(words[1]);
				case "quit" -> server.quit(player(words[1]));
				case "op" -> server.known(words[1]).setOp(true);
				case "tab" -> report("tab", String.join(", ",
						server.tabComplete(sender(words[1]), line.substring(line.indexOf('/') + 1))) + ".");
				case "tick" -> {
					for (int tick = 0; tick < Integer.parseInt(words[1]); tick++) {
						server.tick();
					}
				}
				case "sleep" -> Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
				case "move" -> server.move(player(words[1]), at(words, 2));
				case "hit" -> hit(words);
				case "kill" -> server.kill((LivingEntity) entity(words[1]), words.length > 2 ? player(words[2]) : null);
				case "respawn" -> server.respawn(player(words[1]));
				case "spawn" -> spawn(words);
				case "use" -> {
					Player player = player(words[1]);
					player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
					report("use", outcome(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
							player.getInventory().getItemInMainHand())));
				}
				case "useon" -> report("useon", outcome(new PlayerInteractEntityEvent(player(words[1]), entity(words[2]))));
				case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
				case "drop" -> drop(player(words[1]), Integer.parseInt(words[2]));
				case "jump" -> jump(player(words[1]));
				case "place", "break" -> build(words);
				case "block" -> report("block", block(words, 1).getType().name());
				case "show" -> show(player(words[1]));
				case "entities" -> server.entities().stream().filter(entity -> !(entity instanceof Player))
						.forEach(entity -> report("entities", describe(entity)));
				case "restart" -> {
					disable();
					enable();
				}
				default -> report("usage", USAGE);
			}
		} catch (RuntimeException exception) {
			report("usage", exception + "; " + USAGE);
		}
	}

	private void report(String name, String text) { server.print(name, text); }

	private CommandSender sender(String name) { return name.equals("console") ? server.getConsoleSender() : player(name); }

	private Player player(String name) {
		Player player = server.known(name);
		if (player.getWorld() == null) {
			throw new IllegalArgumentException("unknown player " + name);
		}
		return player;
	}

	/** A player by name, or an entity by the id that "entities" prints (with or without '#'). */
	private Entity entity(String name) {
		if (!name.matches("#?\\d+")) {
			return player(name);
		}
		int id = Integer.parseInt(name.replace("#", ""));
		return server.entities().stream().filter(entity -> entity.getEntityId() == id).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("no entity " + name));
	}

	private Location at(String[] words, int from) {
		return new Location(server.spawnLocation().getWorld(), Double.parseDouble(words[from]),
				Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
	}

	private Block block(String[] words, int from) {
		Location at = at(words, from);
		return at.getWorld().getBlockAt(at);
	}

	private String outcome(Event event) {
		server.getPluginManager().callEvent(event);
		return event instanceof Cancellable cancellable && cancellable.isCancelled() ? "cancelled" : "done";
	}

	private void hit(String[] words) {
		LivingEntity target = (LivingEntity) entity(words[2]);
		boolean landed = server.damage(player(words[1]), target, words.length > 3 ? Double.parseDouble(words[3]) : 1);
		report("hit", !landed ? "cancelled" : target.isDead() ? describe(target) + " died"
				: describe(target) + " health " + target.getHealth());
	}

	private void spawn(String[] words) {
		EntityType type = EntityType.valueOf(words[1].toUpperCase(Locale.ROOT));
		Location location = at(words, 2);
		Entity entity = server.spawn(type.create(), location, spawned -> {
			if (words.length > 5) {
				spawned.setCustomName(words[5]);
			}
		});
		report("spawn", entity.isDead() ? "cancelled" : describe(entity));
	}

	private void click(Player player, int rawSlot) {
		InventoryView view = player.getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(player, view, rawSlot, player.getItemOnCursor());
		report("click", outcome(event));
		Inventory clicked = event.getClickedInventory();
		if (!event.isCancelled() && clicked != null && rawSlot < view.getTopInventory().getSize() + clicked.getSize()) {
			ItemStack taken = event.getCurrentItem();
			clicked.setItem(event.getSlot(), player.getItemOnCursor());
			player.setItemOnCursor(taken);
		}
	}

	private void drop(Player player, int slot) {
		ItemStack stack = player.getInventory().getItem(slot);
		if (stack == null) {
			report("drop", "nothing in slot " + slot);
			return;
		}
		player.getInventory().clear(slot);
		Item item = server.spawn(new Item(stack), player.getLocation(), null);
		String result = outcome(new PlayerDropItemEvent(player, item));
		if (result.equals("cancelled")) {
			item.remove();
			player.getInventory().setItem(slot, stack);
		}
		report("drop", result);
	}

	private void jump(Player player) {
		if (player.getAllowFlight()) {
			PlayerToggleFlightEvent event = new PlayerToggleFlightEvent(player, true);
			server.getPluginManager().callEvent(event);
			player.setFlying(!event.isCancelled());
		}
		report("jump", player.getName() + " flying " + player.isFlying() + ", velocity " + player.getVelocity());
	}

	private void build(String[] words) {
		Player player = player(words[1]);
		Block block = block(words, 2);
		boolean place = words[0].equals("place");
		String result = outcome(place ? new BlockPlaceEvent(block, player) : new BlockBreakEvent(block, player));
		if (result.equals("done")) {
			block.setType(place ? Material.STONE : Material.AIR);
		}
		report(words[0], result);
	}

	private void show(Player player) {
		List<String> effects = new ArrayList<>();
		player.effects().values().forEach(effect -> effects.add(effect.getType() + " " + (effect.getAmplifier() + 1)
				+ " (" + effect.getDuration() + " ticks)"));
		report("show", describe(player) + (player.isOnline() ? "" : " offline") + ", list name "
				+ player.getPlayerListName() + ", glowing " + player.isGlowing() + ", flight "
				+ (player.getAllowFlight() ? "allowed" : "not allowed") + (player.isFlying() ? " flying" : "")
				+ ", velocity " + player.getVelocity());
		report("show", "effects: " + String.join(", ", effects));
		report("show", "inventory: " + contents(player.getInventory()));
		Inventory top = player.getOpenInventory().getTopInventory();
		report("show", "open: " + (top == player.getInventory() ? "none" : top.getTitle() + ": " + contents(top)));
	}

	private static String contents(Inventory inventory) {
		List<String> items = new ArrayList<>();
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			if (inventory.getItem(slot) != null) {
				items.add(slot + "=" + inventory.getItem(slot));
			}
		}
		return String.join("; ", items);
	}

	private static String describe(Entity entity) {
		Location at = entity.getLocation();
		String text = (entity instanceof Player ? entity.getName() : "#" + entity.getEntityId() + " " + entity.getType()
				+ (entity.getCustomName() == null ? "" : " \"" + entity.getCustomName() + "\""))
				+ (entity instanceof Item item ? " " + item.getItemStack() : "") + " at " + at;
		return entity instanceof LivingEntity living ? text + " health " + living.getHealth() + "/"
				+ living.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue()
				+ (living.isDead() ? " dead" : "") : text;
	}
}
