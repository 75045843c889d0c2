// Stand-in, not Bukkit.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;

/** An in-memory server with one flat world, players, entities, commands, events and a tick scheduler. */
public class Server {
	private final Consumer<String> out;
	private final World world = new World(this, "world");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Set<Entity> entities = new LinkedHashSet<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) { print("console", message); }
		public String getName() { return "console"; }
		public boolean hasPermission(String permission) { return true; }
	};

	public Server(Consumer<String> out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Stand-in only: prints each line of a message as "[name] text" without colours. */
	public void print(String name, String message) {
		message.lines().forEach(line -> out.accept("[" + name + "] " + ChatColor.stripColor(line)));
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toList();
	}

	public Player getPlayer(UUID id) {
		return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	public Player getPlayerExact(String name) {
		return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst()
				.orElse(null);
	}

	/**
	 * Only the one world named world exists here, so any other name gives null.
	 */
	public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

	public Entity getEntity(UUID id) {
		return entities.stream().filter(entity -> entity.getUniqueId().equals(id)).findFirst().orElse(null);
	}

	public CommandSender getConsoleSender() { return console; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public Inventory createInventory(InventoryHolder holder, int size, String title) { return new Inventory(holder, size, title); }

	// The members below are the stand-in's own, used by the console host and tests.

	public Set<Entity> entities() { return entities; }
	public List<JavaPlugin> plugins() { return plugins; }
	public Location spawnLocation() { return new Location(world, 0.5, 65, 0.5); }

	/** A player by name, online or not; one that never joined has no location yet. */
	public Player known(String name) { return players.computeIfAbsent(name, Player::new); }

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		PluginCommand command = command(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.split(" ", -1);
		PluginCommand command = command(words[0]);
		return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	private PluginCommand command(String name) {
		return plugins.stream().filter(JavaPlugin::isEnabled).map(plugin -> plugin.getCommand(name))
				.filter(Objects::nonNull).findFirst().orElse(null);
	}

	public <T extends Entity> T spawn(T entity, Location location, Consumer<? super T> setup) {
		entity.place(location);
		if (setup != null) {
			setup.accept(entity);
		}
		entities.add(entity);
		if (entity instanceof Mob) {
			CreatureSpawnEvent event = new CreatureSpawnEvent(entity);
			pluginManager.callEvent(event);
			if (event.isCancelled()) {
				entity.remove();
			}
		}
		return entity;
	}

	public Player join(String name) {
		Player player = known(name);
		if (!player.isOnline()) {
			if (player.getWorld() == null) {
				player.place(spawnLocation());
			}
			player.setOnline(true);
			entities.add(player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		}
		return player;
	}

	public void quit(Player player) {
		if (player.isOnline()) {
			pluginManager.callEvent(new PlayerQuitEvent(player));
			player.closeInventory();
			player.setOnline(false);
			entities.remove(player);
		}
	}

	public void move(Player player, Location to) {
		PlayerMoveEvent event = new PlayerMoveEvent(player, player.getLocation(), to);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			player.place(event.getTo());
		}
	}

	/** Fires the damage event; returns false when it was cancelled. A fatal hit kills with the damager as killer. */
	public boolean damage(Entity damager, LivingEntity target, double amount) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, amount);
		pluginManager.callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		double health = target.getHealth() - event.getDamage();
		if (health <= 0) {
			// Only a Player damager is recorded as killer, so a projectile's shooter is not
			// credited as it is in Bukkit.
			kill(target, damager instanceof Player player ? player : null);
		} else {
			target.setHealth(health);
		}
		return true;
	}

	public void kill(LivingEntity victim, Player killer) {
		if (victim.isDead()) {
			return;
		}
		victim.setKiller(killer);
		victim.setHealth(0);
		victim.setDead(true);
		victim.effects().clear();
		if (victim instanceof Player player) {
			List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents())
					.filter(Objects::nonNull).toList());
			pluginManager.callEvent(new PlayerDeathEvent(player, drops));
			for (int slot = 0; slot < player.getInventory().getSize(); slot++) {
				player.getInventory().clear(slot);
			}
			player.closeInventory();
			drops.forEach(drop -> spawn(new Item(drop), player.getLocation(), null));
		} else {
			pluginManager.callEvent(new EntityDeathEvent(victim, new ArrayList<>()));
			victim.remove();
		}
	}

	public void respawn(Player player) {
		if (player.isDead()) {
			PlayerRespawnEvent event = new PlayerRespawnEvent(player, spawnLocation());
			pluginManager.callEvent(event);
			player.setDead(false);
			player.setHealth(player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue());
			player.place(event.getRespawnLocation());
		}
	}

	/** Advances one tick: runs due tasks and runs down potion effects. */
	public void tick() {
		scheduler.tick();
		for (Entity entity : List.copyOf(entities)) {
			if (entity instanceof LivingEntity living) {
				living.effects().replaceAll((type, effect) -> new PotionEffect(type, effect.getDuration() - 1,
						effect.getAmplifier()));
				living.effects().values().removeIf(effect -> effect.getDuration() <= 0);
			}
		}
	}
}
