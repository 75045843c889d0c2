/*
 * Wires the Tyrant minigame into the server: onEnable writes and reads the configuration,
 * validates settings, opens the YAML-backed state manager and checks the arena location, then
 * builds the services, command executors, tab completers, listeners and repeating tasks around one
 * shared state manager and one UTC clock. A failure in the settings, state or arena step disables
 * the plugin and returns before anything is registered. onDisable clears effects and presentation
 * and saves dirty state, tolerating fields left null by an aborted enable. The package-private
 * accessors expose settings and state once enable has set them.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.time.Clock;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Composition root for the Tyrant minigame plugin.
 */
public final class SpigotTyrantPlugin extends JavaPlugin {
	/**
	 * These fields stay null until onEnable reaches their assignment, which onDisable and the
	 * accessors check for.
	 */
	private PluginSettings settings;
	private TyrantStateManager stateManager;
	private TyrantPresentation tyrantPresentation;
	private VigilanteEffectController vigilanteEffects;
	private AssassinEffectController assassinEffects;
	private FixerEffectController fixerEffects;
	private TyrantEffectController tyrantEffects;
	private OptOutGlowController optOutGlow;
	private RoleArenaController roleArena;

	@Override
	public void onEnable() {
		// Writes the bundled config.yml only when none exists yet, so the first start reads the
		// defaults.
		saveDefaultConfig();
		try {
			// getValues(false) returns only top-level keys of the config.
			Map<String, Object> values = getConfig().getValues(false);
			settings = PluginSettingsValidator.validate(PluginSettings.from(values));
			stateManager = new TyrantStateManager(
					new YamlTyrantStateRepository(getDataFolder().toPath().resolve("state.yml")),
					getLogger());
		} catch (IllegalArgumentException | IOException exception) {
			// Invalid settings arrive as IllegalArgumentException and state file setup problems as
			// IOException; returning after disabling keeps anything from being wired against null
			// settings or state.
			getLogger().log(Level.SEVERE, "Could not initialize Spigot Tyrant", exception);
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		ArenaLocationStore arenaLocations = new BukkitConfigArenaLocationStore(this);
		try {
			// Reads the arena location once only to validate it, so a bad configuration disables
			// the plugin at startup instead of failing later in commands or the arena task.
			arenaLocations.location();
		} catch (IllegalArgumentException exception) {
			getLogger().log(Level.SEVERE, "Invalid shared role arena location", exception);
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		// This one clock instance is passed to every time-dependent component below.
		Clock clock = Clock.systemUTC();
		// The same succession and maintenance instances serve the maintenance task, relinquishment
		// and the death listeners.
		TyrantSuccessionService succession = new TyrantSuccessionService();
		RoleMaintenanceService maintenance = new RoleMaintenanceService(
				succession,
				settings.roleInactivity());
		BukkitOnlinePlayerDirectory onlinePlayers = new BukkitOnlinePlayerDirectory();
		FollowerService followers = new FollowerService();
		AbilityReadinessService readiness = new AbilityReadinessService();
		AbilityItemService abilityItems = new BukkitAbilityItemService(this, settings);
		RoleControlItemService roleControlItems = new BukkitRoleControlItemService(this, settings);
		CapturedMobItemService capturedMobItems = new BukkitCapturedMobItemService(this, settings);
		CapturedMobService capturedMobs = new CapturedMobService();
		CapturedMobInventoryService capturedMobInventory = new CapturedMobInventoryService(capturedMobItems, settings);
		CapturedMobCustodyRelease formerTamerRelease = new DefaultCapturedMobCustodyRelease(
				new BukkitCapturedMobSpawner(getServer(), settings));
		AssassinAbilityService assassinAbilities = new AssassinAbilityService(readiness, settings);
		assassinEffects = new AssassinEffectController(stateManager, getServer(), settings, clock);
		FixerAbilityService fixerAbilities = new FixerAbilityService(readiness, settings);
		fixerEffects = new FixerEffectController(stateManager, getServer(), settings, clock);
		tyrantEffects = new TyrantEffectController(stateManager, getServer(), settings);
		optOutGlow = new OptOutGlowController(stateManager, getServer(), settings);
		VigilanteCombatTracker combatTracker = new VigilanteCombatTracker();
		vigilanteEffects = new VigilanteEffectController(
				stateManager,
				getServer(),
				combatTracker,
				settings,
				clock);
		tyrantPresentation = new BukkitTyrantPresentation(getServer());
		ManagedRoleEffects managedEffects = new BukkitManagedRoleEffects(stateManager, tyrantPresentation);
		// restoreAll runs once here before any listener is registered; a repeating task below
		// calls it again every 10 ticks.
		managedEffects.restoreAll();

		BukkitTyrantControlPanelRenderer controlPanelRenderer =
				new BukkitTyrantControlPanelRenderer(getServer(), stateManager, clock);
		TyrantControlPanel controlPanel =
				new DefaultTyrantControlPanel(stateManager, controlPanelRenderer, clock);
		FollowerPresenceProvider followerPresence =
				new BukkitFollowerPresenceProvider(getServer(), settings.followerRangeBlocks());
		BukkitVigilanteControlPanelRenderer vigilanteControlPanelRenderer =
				new BukkitVigilanteControlPanelRenderer(
						getServer(),
						stateManager,
						followers,
						followerPresence,
						settings.followerStrengthCap(),
						settings.followerResistanceCap());
		VigilanteControlPanel vigilanteControlPanel =
				new DefaultVigilanteControlPanel(
						stateManager,
						followers,
						vigilanteControlPanelRenderer,
						followerPresence,
						settings.followerStrengthCap(),
						settings.followerResistanceCap());

		// getCommand returns null for a command missing from the plugin description, so
		// requireNonNull aborts enable with a NullPointerException naming it.
		Objects.requireNonNull(getCommand("tyrant"), "Missing tyrant command metadata")
				.setExecutor(new TyrantCommand(
						stateManager,
						new TyrantProgressionService(),
						new ClassAssignmentService(),
						onlinePlayers,
						clock,
						new ParticipationService(settings.optOutDuration()),
						new RoleRelinquishmentService(succession, maintenance),
						tyrantPresentation,
						abilityItems,
						new TyrantAbilityService(settings.rosterIntelligenceCooldown()),
						controlPanel,
						roleControlItems));
		Objects.requireNonNull(getCommand("vigilante"), "Missing vigilante metadata")
				.setExecutor(new VigilanteCommand(
						stateManager,
						followers,
						onlinePlayers,
						vigilanteControlPanel,
						roleControlItems));
		Objects.requireNonNull(getCommand("tyrantadmin"), "Missing tyrantadmin metadata")
				.setExecutor(new TyrantAdminCommand(
						stateManager,
						new GameLifecycleService(),
						onlinePlayers,
						managedEffects,
						clock,
						arenaLocations));
		// Completers are attached in a second pass, repeating the same null check per command.
		Objects.requireNonNull(getCommand("tyrant"), "Missing tyrant command metadata")
				.setTabCompleter(new TyrantTabCompleter(stateManager, onlinePlayers));
		Objects.requireNonNull(getCommand("vigilante"), "Missing vigilante metadata")
				.setTabCompleter(new VigilanteTabCompleter(stateManager, followers, onlinePlayers));
		Objects.requireNonNull(getCommand("tyrantadmin"), "Missing tyrantadmin metadata")
				.setTabCompleter(new TyrantAdminTabCompleter(onlinePlayers));

		getServer().getPluginManager().registerEvents(
				new PlayerJoinListener(stateManager, clock, tyrantPresentation),
				this);
		roleArena = new RoleArenaController(stateManager, getServer(), arenaLocations, settings);
		getServer().getPluginManager().registerEvents(roleArena, this);
		getServer().getPluginManager().registerEvents(controlPanelRenderer, this);
		getServer().getPluginManager().registerEvents(vigilanteControlPanelRenderer, this);
		// The join listeners get a scheduler adapter that runs a task on the main thread after a
		// delay given in ticks.
		getServer().getPluginManager().registerEvents(
				new TyrantControlPanelJoinListener(
						stateManager,
						controlPanel,
						(task, delayTicks) -> getServer().getScheduler().runTaskLater(
								this,
								task,
								delayTicks)),
				this);
		getServer().getPluginManager().registerEvents(
				new VigilanteControlPanelJoinListener(
						stateManager,
						vigilanteControlPanel,
						(task, delayTicks) -> getServer().getScheduler().runTaskLater(
								this,
								task,
								delayTicks)),
				this);
		getServer().getPluginManager().registerEvents(
				new TyrantDeathListener(
						stateManager,
						succession,
						tyrantPresentation,
						getServer()),
				this);
		getServer().getPluginManager().registerEvents(
				new VigilanteDeathListener(
						stateManager,
						new TyrantProgressionService(),
						maintenance,
						getServer()),
				this);
		getServer().getPluginManager().registerEvents(
				new ParticipationCombatListener(
						stateManager,
						new ParticipationCombatService()),
				this);
		getServer().getPluginManager().registerEvents(optOutGlow, this);
		getServer().getPluginManager().registerEvents(
				new VigilanteCombatListener(
						stateManager,
						combatTracker,
						clock,
						settings.vigilanteCombatDuration()),
				this);
		getServer().getPluginManager().registerEvents(new BoundItemListener(abilityItems), this);
		getServer().getPluginManager().registerEvents(
				new RoleControlItemListener(
						stateManager,
						roleControlItems,
						controlPanel,
						vigilanteControlPanel),
				this);
		getServer().getPluginManager().registerEvents(
				new TamerListener(
						stateManager,
						abilityItems,
						capturedMobItems,
						capturedMobs,
						settings,
						getServer()),
				this);
		getServer().getPluginManager().registerEvents(
				new AssassinItemListener(stateManager, abilityItems, assassinAbilities, settings, clock),
				this);
		getServer().getPluginManager().registerEvents(
				new AssassinJumpListener(stateManager, assassinAbilities, clock),
				this);
		getServer().getPluginManager().registerEvents(
				new FixerItemListener(stateManager, abilityItems, fixerAbilities, settings, clock),
				this);
		// Converts the interval to ticks at 20 per second with a floor of one: 5 minutes is 300 s,
		// 6000 ticks, while 500 ms truncates to 0 s and is raised to 1 tick. multiplyExact throws
		// ArithmeticException instead of wrapping on overflow.
		long maintenanceTicks = Math.max(1L, Math.multiplyExact(
				settings.roleMaintenanceInterval().toSeconds(),
				20L));
		getServer().getScheduler().runTaskTimer(
				this,
				new RoleMaintenanceTask(stateManager, maintenance, tyrantPresentation, clock),
				maintenanceTicks,
				maintenanceTicks);
		// The effect controllers run every 10 ticks, twice a second, after a 10 tick delay.
		getServer().getScheduler().runTaskTimer(this, vigilanteEffects, 10L, 10L);
		getServer().getScheduler().runTaskTimer(this, assassinEffects, 10L, 10L);
		getServer().getScheduler().runTaskTimer(this, fixerEffects, 10L, 10L);
		getServer().getScheduler().runTaskTimer(this, tyrantEffects, 10L, 10L);
		getServer().getScheduler().runTaskTimer(this, optOutGlow, 10L, 10L);
		// Nothing else tells the presentation of a Tyrant seated by the arena.
		getServer().getScheduler().runTaskTimer(this, managedEffects::restoreAll, 10L, 10L);
		// The arena controller starts after one tick and then repeats every 10 ticks, as do the
		// control-item refresh and former-tamer release tasks.
		getServer().getScheduler().runTaskTimer(this, roleArena, 1L, 10L);
		// Ability items refresh once a second, every 20 ticks.
		getServer().getScheduler().runTaskTimer(
				this,
				new AbilityItemRefreshTask(
						stateManager,
						readiness,
						abilityItems,
						capturedMobInventory,
						getServer(),
						clock),
				20L,
				20L);
		getServer().getScheduler().runTaskTimer(
				this,
				new RoleControlItemRefreshTask(stateManager, roleControlItems, getServer()),
				1L,
				10L);
		getServer().getScheduler().runTaskTimer(
				this,
				new FormerTamerReleaseTask(
						stateManager,
						getServer(),
						formerTamerRelease,
						capturedMobInventory),
				1L,
				10L);
		// Saves dirty state every 600 ticks, 30 seconds, besides the saves done by the maintenance
		// task and onDisable.
		getServer().getScheduler().runTaskTimer(this, stateManager::saveIfDirty, 600L, 600L);
		getLogger().info("Spigot Tyrant enabled.");
	}

	@Override
	public void onDisable() {
		// Each null check covers an enable that stopped early or before that field was assigned.
		if (roleArena != null) {
			roleArena.close();
		}
		if (optOutGlow != null) {
			optOutGlow.clearAll();
		}
		if (tyrantEffects != null) {
			tyrantEffects.clearAll();
		}
		if (fixerEffects != null) {
			fixerEffects.clearAll();
		}
		if (assassinEffects != null) {
			assassinEffects.clearAll();
		}
		if (vigilanteEffects != null) {
			vigilanteEffects.clear();
		}
		if (tyrantPresentation != null) {
			tyrantPresentation.clear();
		}
		// The final save persists anything still dirty since the last periodic save.
		if (stateManager != null) {
			stateManager.saveIfDirty();
		}
	}

	/**
	 * Throws instead of returning null when onEnable has not run or failed before settings were
	 * validated.
	 */
	PluginSettings settings() {
		if (settings == null) {
			throw new IllegalStateException("Plugin settings are unavailable");
		}
		return settings;
	}

	/**
	 * Throws IllegalStateException when the state manager was never created, such as after a
	 * failed configuration load.
	 */
	TyrantStateManager stateManager() {
		if (stateManager == null) {
			throw new IllegalStateException("State manager is unavailable");
		}
		return stateManager;
	}
}
