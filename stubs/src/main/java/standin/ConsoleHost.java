// Stand-in server host, not a Minecraft server: runs the plug-in on the stand-in Bukkit server from console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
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
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Loads the plug-in named by plugin.yml and runs console lines (see the README) against the server. */
public final class ConsoleHost {
	private static final String USAGE = "usage: join|quit|op|respawn|show NAME; NAME: /command; console: /command; "
			+ "tab NAME /command; tick N; sleep SECONDS; move NAME X Y Z; hit ATTACKER TARGET [DAMAGE]; kill NAME "
			+ "[KILLER]; spawn TYPE X Y Z [NAME]; use|drop NAME SLOT; useon NAME ENTITYID; click NAME RAWSLOT; "
			+ "drag NAME RAWSLOT...; jump NAME; place|break NAME X Y Z; block X Y Z; entities; restart";
	private final ClassLoader loader;
	private final File dataFolder;
	private final Server server;
	private JavaPlugin plugin;

	public ConsoleHost(ClassLoader loader, File dataFolder, Consumer<String> out) {
		this.loader = loader;
		this.dataFolder = dataFolder;
		this.server = new Server(out);
	}

	/** Arguments: the plug-in jar, and the data folder (default "run"). */
	public static void main(String[] args) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()});
		ConsoleHost host = new ConsoleHost(loader, new File(args.length > 1 ? args[1] : "run"), System.out::println);
		host.enable();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			host.run(line);
		}
		host.disable();
	}

	public void enable() throws Exception {
		YamlConfiguration description = new YamlConfiguration();
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			description.loadFromString(new String(in.readAllBytes()));
		}
		plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
		plugin.init(server, dataFolder, loader, description);
		server.plugins().add(plugin);
		plugin.setEnabled(true);
	}

	public void disable() {
		server.getPluginManager().disablePlugin(plugin);
		server.plugins().remove(plugin);
	}

	public void run(String line) throws Exception {
		String[] words = line.strip().split("\\s+");
		String command = line.substring(line.indexOf('/') + 1);
		try {
			if (line.matches("\\S+: /.*")) {
				server.dispatchCommand(sender(words[0].replace(":", "")), command);
				return;
			}
			switch (words[0]) {
				case "join" -> server.join(words[1]);
				case "quit" -> server.quit(player(words[1]));
				case "op" -> server.known(words[1]).setOp(true);
				case "tab" -> report("tab", String.join(", ", server.tabComplete(sender(words[1]), command)) + ".");
				case "tick" -> {
					for (int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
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
					report("use", call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
							player.getInventory().getItemInMainHand())));
				}
				case "useon" -> report("useon", call(new PlayerInteractEntityEvent(player(words[1]), entity(words[2]))));
				case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
				case "drag" -> drag(player(words[1]), words);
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
				default -> {
					if (!line.isBlank()) {
						report("usage", USAGE);
					}
				}
			}
		} catch (RuntimeException exception) {
			report("usage", exception.getMessage() + "; " + USAGE);
		}
	}

	private void report(String name, String text) {
		server.print(name, text);
	}

	private CommandSender sender(String name) {
		return name.equals("console") ? server.getConsoleSender() : player(name);
	}

	private Player player(String name) {
		Player player = server.known(name);
		if (player.getWorld() == null) {
			throw new IllegalArgumentException("unknown player " + name);
		}
		return player;
	}

	/** A player by name, or an entity by the id that "entities" prints, with or without '#'. */
	private Entity entity(String name) {
		if (!name.matches("#?\\d+")) {
			return player(name);
		}
		return server.entities().stream().filter(entity -> ("#" + entity.getEntityId()).endsWith(name)).findFirst()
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

	private String call(Event event) {
		server.getPluginManager().callEvent(event);
		return event instanceof Cancellable cancellable && cancellable.isCancelled() ? "cancelled" : "done";
	}

	private void hit(String[] words) {
		LivingEntity target = (LivingEntity) entity(words[2]);
		boolean landed = server.damage(player(words[1]), target, words.length > 3 ? Double.parseDouble(words[3]) : 1);
		report("hit", landed ? describe(target) : "cancelled");
	}

	private void spawn(String[] words) {
		Entity entity = server.spawn(EntityType.valueOf(words[1].toUpperCase(Locale.ROOT)).create(), at(words, 2),
				spawned -> spawned.setCustomName(words.length > 5 ? words[5] : null));
		report("spawn", entity.isDead() ? "cancelled" : describe(entity));
	}

	/** A click that goes through swaps the clicked slot with the item on the cursor. */
	private void click(Player player, int rawSlot) {
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), rawSlot,
				player.getItemOnCursor());
		report("click", call(event));
		if (!event.isCancelled() && event.getClickedInventory() != null) {
			ItemStack taken = event.getCurrentItem();
			// Every click swaps, even with matching items on the cursor, which a server stacks on
			// a left click.
			event.getClickedInventory().setItem(event.getSlot(), player.getItemOnCursor());
			player.setItemOnCursor(taken);
		}
	}

	/** A drag that goes through lays the cursor's item in each slot; the stand-in has no stack sizes. */
	private void drag(Player player, String[] words) {
		InventoryView view = player.getOpenInventory();
		String result = call(new InventoryDragEvent(view));
		if (result.equals("done")) {
			for (int word = 2; word < words.length; word++) {
				int rawSlot = Integer.parseInt(words[word]);
				view.getInventory(rawSlot).setItem(view.convertSlot(rawSlot), player.getItemOnCursor());
			}
			player.setItemOnCursor(null);
		}
		report("drag", result);
	}

	/** The item leaves the slot as an entity; a cancelled drop puts it back. */
	private void drop(Player player, int slot) {
		if (player.getInventory().getItem(slot) == null) {
			throw new IllegalArgumentException("slot " + slot + " is empty");
		}
		Item item = server.spawn(new Item(player.getInventory().getItem(slot)), player.getLocation(), null);
		player.getInventory().clear(slot);
		String result = call(new PlayerDropItemEvent(player, item));
		if (result.equals("cancelled")) {
			item.remove();
			player.getInventory().setItem(slot, item.getItemStack());
		}
		report("drop", result);
	}

	/** Pressing jump twice toggles flight when flight is allowed. */
	private void jump(Player player) {
		if (player.getAllowFlight()) {
			player.setFlying(call(new PlayerToggleFlightEvent(player, true)).equals("done"));
		}
		report("jump", player.getName() + " flying " + player.isFlying() + ", velocity " + player.getVelocity());
	}

	private void build(String[] words) {
		Player player = player(words[1]);
		Block block = block(words, 2);
		boolean place = words[0].equals("place");
		String result = call(place ? new BlockPlaceEvent(block, player) : new BlockBreakEvent(block, player));
		if (result.equals("done")) {
			// A placed block is always stone, unlike a server, where it comes from the item in
			// hand.
			block.setType(place ? Material.STONE : Material.AIR);
		}
		report(words[0], result);
	}

	private void show(Player player) {
		List<String> effects = new ArrayList<>();
		player.effects().values().forEach(effect -> effects.add(effect.getType() + " " + (effect.getAmplifier() + 1)
				+ " (" + effect.getDuration() + " ticks)"));
		Inventory open = player.getOpenInventory().getTopInventory();
		report("show", describe(player) + (player.isOnline() ? "" : " offline") + ", list name "
				+ player.getPlayerListName() + ", glowing " + player.isGlowing() + ", flight "
				+ (player.getAllowFlight() ? "allowed" : "not allowed") + (player.isFlying() ? " flying" : "")
				+ "\neffects: " + String.join(", ", effects) + "\ninventory: " + contents(player.getInventory())
				+ "\nopen: " + (open == player.getInventory() ? "none" : open.getTitle() + ": " + contents(open)));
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
		String text = (entity instanceof Player ? "" : "#" + entity.getEntityId() + " " + entity.getType() + " ")
				+ (entity instanceof Item item ? item.getItemStack() : entity.getName()) + " at " + entity.getLocation();
		return entity instanceof LivingEntity living ? text + " health " + living.getHealth() + "/"
				+ living.getAttribute(Attribute.MAX_HEALTH).getValue() + (living.isDead() ? " dead" : "") : text;
	}
}
