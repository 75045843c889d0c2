/*
 * Runs a shared recruitment arena: each run call reconciles it with the game state, and event
 * handlers enforce it between calls. RoleArenaPolicy decides which role is open; run then keeps
 * one tagged zombie boss for that role at the configured centre, draws a particle ring and clears
 * other mobs. The first eligible player to step inside becomes the sole challenger, which raises
 * the barrier, while everyone else is bounced out. Killing the boss as that challenger hands over
 * the role through the succession services; dying, quitting or leaving only resets the fight.
 * bossId, bossRole and challengerId are the shared state that every handler reads.
 */
package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;

/** Coordinates the shared vacancy arena for Tyrant and Vigilante recruitment. */
public final class RoleArenaController implements Listener, Runnable {
    /**
     * Scoreboard tag put on every spawned boss, so spawnBoss can find and remove earlier bosses in
     * the world even when bossId no longer points at them.
     */
    private static final String BOSS_TAG = "spigottyrant-role-arena-boss";

    private final TyrantStateManager stateManager;
    private final Server server;
    private final ArenaLocationStore locations;
    private final PluginSettings settings;
    private final VigilanteArenaSuccessionService vigilanteSuccession = new VigilanteArenaSuccessionService();
    private final TyrantArenaSuccessionService tyrantSuccession = new TyrantArenaSuccessionService();
    private final RoleArenaBarrier barrier = new RoleArenaBarrier();
    // Players currently being teleported by this controller; their teleport events are not enforced.
    private final Set<UUID> relocating = new HashSet<>();

    /**
     * Entity id of the current boss, or null when none is recorded; handlers compare event
     * entities against it.
     */
    private UUID bossId;
    /**
     * The one player allowed inside during a fight; null means the next eligible player to enter
     * claims the fight.
     */
    private UUID challengerId;
    /**
     * True only while spawnBoss runs, so onCreatureSpawn lets the boss's own spawn through instead
     * of cancelling it.
     */
    private boolean spawningBoss;
    /**
     * Open role seen by the previous run; a change closes the fight and announces the new vacancy
     * once.
     */
    private ArenaRole previousOpenRole;
    /**
     * Role the current boss grants; run respawns the boss when this no longer matches the open
     * role.
     */
    private ArenaRole bossRole;
    /**
     * Last role warned about as lacking a location, so the console and admin warning is sent once
     * per vacancy rather than on every run.
     */
    private ArenaRole warnedMissingRole;
    /**
     * Arena location seen by the previous run; if the configured location changes, the old fight
     * is closed.
     */
    private ArenaLocation observedLocation;

    /** Creates a controller for one shared role arena. */
    public RoleArenaController(
            TyrantStateManager stateManager,
            Server server,
            ArenaLocationStore locations,
            PluginSettings settings) {
        this.stateManager = stateManager;
        this.server = server;
        this.locations = locations;
        this.settings = settings;
    }

    @Override
    public void run() {
        Optional<ArenaRole> openRole = RoleArenaPolicy.openRole(stateManager.game());
        Optional<ArenaLocation> configured = locations.location();
        // Without a location there is nowhere to fight: the boss is removed, and previousOpenRole
        // is cleared so the vacancy is announced again once a location is set.
        if (configured.isEmpty()) {
            closeFight();
            observedLocation = null;
            warnIfOpenWithoutLocation(openRole);
            previousOpenRole = null;
            return;
        }
        ArenaLocation arena = configured.orElseThrow();
        // Moving the arena removes the boss and barrier at the old site; the later steps respawn
        // them at the new one.
        if (observedLocation != null && !observedLocation.equals(arena)) {
            closeFight();
        }
        observedLocation = arena;
        World world = server.getWorld(arena.worldName());
        // An unloaded or unknown world is treated like a missing location, but observedLocation is
        // kept so reloading the same world does not count as a move.
        if (world == null) {
            closeFight();
            warnIfOpenWithoutLocation(openRole);
            previousOpenRole = null;
            return;
        }
        // A usable location resets the warning, so a later loss of the location warns again.
        warnedMissingRole = null;
        ArenaRole role = openRole.orElse(null);
        // Covers a role opening, closing or switching from Tyrant to Vigilante; the old boss goes
        // and eligible online players hear of the new vacancy.
        if (role != previousOpenRole) {
            closeFight();
            if (role != null) {
                announceVacancy(arena, role);
            }
        }
        previousOpenRole = role;
        // The ring is drawn even with no open role; boundaryColor then gives null and END_ROD
        // particles are used.
        drawBoundary(world, arena, role);
        removeOtherMobs(world, arena);
        if (role == null) {
            closeFight();
            return;
        }
        Zombie boss = boss(world);
        // A dead, despawned, other-world or wrong-role boss is replaced; closeFight first drops
        // the challenger and barrier tied to it.
        if (boss == null || bossRole != role) {
            closeFight();
            boss = spawnBoss(world, arena, role);
        }
        // Clears any fire that got past onCombust.
        boss.setFireTicks(0);
        // A boss pushed or walked out of the arena is put back at the centre.
        if (!contains(arena, boss.getLocation())) {
            boss.teleport(toBukkit(world, arena));
        }
        // Three outcomes: a live challenger still inside and still eligible keeps fighting; a
        // recorded challenger failing any of those checks ends the fight; with no challenger the
        // boss idles at the centre with the configured health.
        Player challenger = challengerId == null ? null : server.getPlayer(challengerId);
        if (challenger != null
                && !challenger.isDead()
                && contains(arena, challenger.getLocation())
                && RoleArenaPolicy.isEligible(stateManager.game(), role, playerState(challenger))) {
            ArenaBossState.engage(boss, challenger);
        } else if (challengerId != null) {
            resetFight();
        } else {
            ArenaBossState.idle(boss, toBukkit(world, arena), settings.vigilanteBossHealth());
        }
        // Checks players already inside who have not moved, with from null so bounce sends them to
        // the nearest outside spot; this is also how a player standing inside claims a newly
        // spawned boss.
        for (Player player : world.getPlayers()) {
            enforcePosition(player, null, player.getLocation());
        }
    }

    /**
     * Only horizontal moves are checked, so turning the head or jumping in place costs nothing;
     * true from enforcePosition means it already refused the move.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (event.getTo() != null
                && movedHorizontally(event.getFrom(), event.getTo())
                && enforcePosition(event.getPlayer(), event.getFrom(), event.getTo())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        // Teleports into the arena face the same rule as walking in; the controller's own
        // teleports are exempt through relocating.
        if (event.getTo() != null && enforcePosition(event.getPlayer(), event.getFrom(), event.getTo())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRespawn(PlayerRespawnEvent event) {
        Optional<ArenaLocation> configured = locations.location();
        // Respawn points inside the arena are moved to the nearest standing spot outside, whether
        // or not a fight is running.
        if (configured.isPresent() && contains(configured.orElseThrow(), event.getRespawnLocation())) {
            event.setRespawnLocation(outside(configured.orElseThrow(), event.getRespawnLocation()));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        // MONITOR handlers only react: a dead or departing challenger frees the slot and leaves
        // the boss idling instead of removing it.
        if (event.getEntity().getUniqueId().equals(challengerId)) {
            resetFight();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        if (event.getPlayer().getUniqueId().equals(challengerId)) {
            resetFight();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Late joiners get the vacancy message that announceVacancy sent earlier, but only when a
        // location is configured and they are eligible.
        Optional<ArenaRole> role = RoleArenaPolicy.openRole(stateManager.game());
        if (role.isEmpty()) {
            return;
        }
        PlayerState state = playerState(event.getPlayer());
        locations
                .location()
                .filter(location -> RoleArenaPolicy.isEligible(stateManager.game(), role.orElseThrow(), state))
                .ifPresent(location -> event.getPlayer().sendMessage(vacancyMessage(location, role.orElseThrow())));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        Optional<ArenaLocation> configured = locations.location();
        // Every spawn inside the arena is cancelled except the boss from spawnBoss, whose
        // world.spawn call raises this event as well.
        if (!spawningBoss
                && configured.isPresent()
                && contains(configured.orElseThrow(), event.getLocation())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // ArenaBuildProtection decides from whether the barrier is up; the same check guards
        // placing and breaking.
        if (protects(event.getBlock().getLocation())) {
            event.setCancelled(true);
            event.getPlayer()
                    .sendMessage(ChatColor.RED + "Blocks cannot be changed during an arena fight.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (protects(event.getBlock().getLocation())) {
            event.setCancelled(true);
            event.getPlayer()
                    .sendMessage(ChatColor.RED + "Blocks cannot be changed during an arena fight.");
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCombust(EntityCombustEvent event) {
        // Keeps the boss from catching fire, for example in daylight.
        if (event.getEntity().getUniqueId().equals(bossId)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!event.getEntity().getUniqueId().equals(bossId)) {
            return;
        }
        Entity target = event.getTarget();
        // The boss may target only the challenger; a null target (dropping its target) is allowed,
        // and with no challenger every target is refused.
        if (target != null && (challengerId == null || !target.getUniqueId().equals(challengerId))) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!event.getEntity().getUniqueId().equals(bossId)) {
            return;
        }
        // Hits count only from the challenger, directly or by a projectile they shot; damage from
        // anyone else, or while no fight is running, is cancelled.
        Player attacker = attackingPlayer(event.getDamager());
        if (attacker == null
                || challengerId == null
                || !attacker.getUniqueId().equals(challengerId)) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBossDeath(EntityDeathEvent event) {
        if (!event.getEntity().getUniqueId().equals(bossId)) {
            return;
        }
        // The boss references are cleared before assignRole, so a winning claim leaves no boss
        // recorded; while a role is still open, the next run spawns a fresh one.
        UUID defeatedBoss = bossId;
        ArenaRole defeatedRole = bossRole;
        bossId = null;
        bossRole = null;
        Player killer = event.getEntity().getKiller();
        // The killer must be the recorded challenger and still eligible for the boss's role, so a
        // challenger who opted out mid-fight gains nothing.
        if (killer != null
                && challengerId != null
                && defeatedRole != null
                && killer.getUniqueId().equals(challengerId)
                && RoleArenaPolicy.isEligible(
                        stateManager.game(), defeatedRole, playerState(killer))) {
            assignRole(challengerId, defeatedRole);
            return;
        }
        // No valid winner: restore the boss references so resetFight can clean them up.
        bossId = defeatedBoss;
        bossRole = defeatedRole;
        resetFight();
    }

    /** Removes the active boss and barrier. */
    public void close() {
        closeFight();
    }

    /**
     * Returns true only when the player was bounced and the caller should cancel the event.
     * Challengers are never blocked, but leaving the arena forfeits their fight; any move to an
     * outside point passes.
     */
    private boolean enforcePosition(Player player, Location from, Location to) {
        Optional<ArenaLocation> configured = locations.location();
        if (configured.isEmpty() || relocating.contains(player.getUniqueId())) {
            return false;
        }
        ArenaLocation arena = configured.orElseThrow();
        boolean inside = contains(arena, to);
        if (player.getUniqueId().equals(challengerId)) {
            if (!inside) {
                resetFight();
            }
            return false;
        }
        if (!inside) {
            return false;
        }
        PlayerState state = playerState(player);
        ArenaRole role = bossRole;
        // A fight is claimed only when no challenger is recorded, a boss with a role exists and
        // the player is eligible for that role; anyone else entering is bounced.
        if (challengerId == null && bossId != null && role != null
                && RoleArenaPolicy.isEligible(stateManager.game(), role, state)) {
            challengerId = player.getUniqueId();
            World world = server.getWorld(arena.worldName());
            // Starting the fight raises the barrier and restores the boss to full configured
            // health at the centre before it engages the new challenger.
            if (world != null) {
                barrier.build(
                        world,
                        arena,
                        settings.vigilanteArenaRadiusBlocks(),
                        settings.arenaBarrierHeightBlocks());
                Zombie boss = boss(world);
                if (boss != null) {
                    boss.setHealth(settings.vigilanteBossHealth());
                    boss.teleport(toBukkit(world, arena));
                    ArenaBossState.engage(boss, player);
                }
            }
            player.sendMessage(
                    ChatColor.GOLD + "Defeat the arena boss to become " + readable(role) + "!");
            return false;
        }
        bounce(player, from, to, arena);
        return true;
    }

    private void bounce(Player player, Location from, Location attempted, ArenaLocation arena) {
        // A player arriving from outside goes back where they came from; with no from (run's
        // sweep) or a from already inside, the nearest outside standing spot is used.
        Location destination =
                from != null && !contains(arena, from)
                        ? from.clone()
                        : outside(arena, attempted);
        // The try/finally keeps the relocating mark only for this teleport, so onTeleport lets it
        // through and the mark is dropped even if teleport throws.
        relocating.add(player.getUniqueId());
        try {
            player.teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN);
        } finally {
            relocating.remove(player.getUniqueId());
        }
        player.sendMessage(ChatColor.RED + "Only the active challenger may enter the arena.");
    }

    /**
     * Ends a fight but keeps the boss: it idles at the centre with the configured health and
     * bossRole stays set. If the boss is dead or unreachable, only bossId is cleared and run
     * spawns a new one.
     */
    private void resetFight() {
        challengerId = null;
        barrier.clear();
        Optional<ArenaLocation> configured = locations.location();
        if (configured.isEmpty()) {
            return;
        }
        World world = server.getWorld(configured.orElseThrow().worldName());
        Zombie boss = world == null ? null : boss(world);
        if (boss == null || boss.isDead()) {
            bossId = null;
        } else {
            ArenaBossState.idle(
                    boss,
                    toBukkit(world, configured.orElseThrow()),
                    settings.vigilanteBossHealth());
        }
    }

    /**
     * Unlike resetFight, removes the boss entity and forgets its role, so run has to spawn a new
     * boss.
     */
    private void closeFight() {
        challengerId = null;
        barrier.clear();
        if (bossId != null) {
            Entity entity = server.getEntity(bossId);
            if (entity != null) {
                entity.remove();
            }
            bossId = null;
        }
        bossRole = null;
    }

    private Zombie spawnBoss(World world, ArenaLocation arena, ArenaRole role) {
        // Removing every tagged entity in the world first leaves at most one tagged boss there,
        // including any whose id is no longer recorded.
        for (Entity entity : world.getEntities()) {
            if (entity.getScoreboardTags().contains(BOSS_TAG)) {
                entity.remove();
            }
        }
        // The flag is set around world.spawn and reset in finally, so onCreatureSpawn exempts only
        // this spawn.
        spawningBoss = true;
        try {
            Zombie boss =
                    world.spawn(
                            toBukkit(world, arena),
                            Zombie.class,
                            zombie -> {
                                zombie.setAdult();
                                zombie.setCustomName(
                                        role == ArenaRole.TYRANT
                                                ? ChatColor.RED + "Tyrant's Trial"
                                                : ChatColor.BLUE + "Vigilante's Trial");
                                zombie.setCustomNameVisible(true);
                                zombie.setRemoveWhenFarAway(false);
                                zombie.setCanPickupItems(false);
                                zombie.setAI(false);
                                zombie.addScoreboardTag(BOSS_TAG);
                                // Tyrant and Vigilante bosses share the same health, damage and
                                // armour settings.
                                setAttribute(
                                        zombie, Attribute.MAX_HEALTH, settings.vigilanteBossHealth());
                                setAttribute(
                                        zombie,
                                        Attribute.ATTACK_DAMAGE,
                                        settings.vigilanteBossDamage());
                                setAttribute(
                                        zombie, Attribute.ARMOR, settings.vigilanteBossArmor());
                                // Health is set after MAX_HEALTH is raised, since Bukkit rejects
                                // health above the current maximum.
                                zombie.setHealth(settings.vigilanteBossHealth());
                            });
            bossId = boss.getUniqueId();
            bossRole = role;
            return boss;
        } finally {
            spawningBoss = false;
        }
    }

    /**
     * Returns the boss only if the recorded entity still exists, is a live Zombie and is in the
     * given world; otherwise null, without clearing bossId.
     */
    private Zombie boss(World world) {
        if (bossId == null) {
            return null;
        }
        Entity entity = server.getEntity(bossId);
        return entity instanceof Zombie zombie
                        && entity.getWorld().equals(world)
                        && !zombie.isDead()
                ? zombie
                : null;
    }

    /**
     * Grants the role through the matching succession service on a state snapshot; an
     * IllegalStateException from a claim leaves the state untouched and only resets the fight. On
     * success the new state is stored and saved before the arena reopens and the winner is moved
     * out.
     */
    void assignRole(UUID playerId, ArenaRole role) {
        LifecycleState assigned;
        try {
            assigned =
                    role == ArenaRole.TYRANT
                            ? tyrantSuccession.claim(stateManager.snapshot(), playerId)
                            : vigilanteSuccession.claim(stateManager.snapshot(), playerId);
        } catch (IllegalStateException exception) {
            resetFight();
            return;
        }
        stateManager.replaceState(assigned);
        stateManager.saveIfDirty();
        challengerId = null;
        barrier.clear();
        Player winner = server.getPlayer(playerId);
        moveWinnerOutside(winner);
        // A new Vigilante is told privately; a new Tyrant is announced to everyone online.
        if (role == ArenaRole.VIGILANTE) {
            if (winner != null) {
                winner.sendMessage(
                        ChatColor.YELLOW
                                + "You defeated the arena boss and became the Vigilante!");
            }
            return;
        }
        // If the winner went offline, the announcement uses their UUID instead of a name.
        String name = Optional.ofNullable(winner).map(Player::getName).orElse(playerId.toString());
        String message =
                ChatColor.YELLOW
                        + name
                        + " defeated the arena boss and is the "
                        + readable(role)
                        + "!";
        server.getOnlinePlayers().forEach(player -> player.sendMessage(message));
    }

    /**
     * Does nothing for an offline winner or one already outside; otherwise teleports them to the
     * nearest standing spot outside, with relocating set so onTeleport does not bounce them.
     */
    private void moveWinnerOutside(Player winner) {
        Optional<ArenaLocation> configured = locations.location();
        if (winner == null || configured.isEmpty()) {
            return;
        }
        ArenaLocation arena = configured.orElseThrow();
        Location winnerLocation = winner.getLocation();
        if (!contains(arena, winnerLocation)) {
            return;
        }
        relocating.add(winner.getUniqueId());
        try {
            winner.teleport(
                    outside(arena, winnerLocation),
                    PlayerTeleportEvent.TeleportCause.PLUGIN);
        } finally {
            relocating.remove(winner.getUniqueId());
        }
    }

    private void announceVacancy(ArenaLocation arena, ArenaRole role) {
        String message = vacancyMessage(arena, role);
        // Only players eligible for the role are told, using the same rule as a challenge.
        for (Player player : server.getOnlinePlayers()) {
            PlayerState state = playerState(player);
            if (RoleArenaPolicy.isEligible(stateManager.game(), role, state)) {
                player.sendMessage(message);
            }
        }
    }

    /**
     * Warns the console and online admins once per open role; warnedMissingRole is reset here when
     * no role is open, and by run once a usable location exists.
     */
    private void warnIfOpenWithoutLocation(Optional<ArenaRole> openRole) {
        if (openRole.isEmpty()) {
            warnedMissingRole = null;
            return;
        }
        ArenaRole role = openRole.orElseThrow();
        if (role == warnedMissingRole) {
            return;
        }
        warnedMissingRole = role;
        server.getConsoleSender()
                .sendMessage(
                        ChatColor.RED
                                + "The "
                                + readable(role)
                                + " role is vacant, but no valid arena location is configured. Use /tyrantadmin arena set.");
        for (Player player : server.getOnlinePlayers()) {
            if (player.hasPermission("spigottyrant.admin")) {
                player.sendMessage(
                        ChatColor.RED + "The shared role arena location is not configured.");
            }
        }
    }

    private String vacancyMessage(ArenaLocation arena, ArenaRole role) {
        return ChatColor.YELLOW
                + "The "
                + readable(role)
                + " position is open! Challenge the boss in "
                + arena.display()
                + ".";
    }

    private void removeOtherMobs(World world, ArenaLocation arena) {
        Location center = toBukkit(world, arena);
        double radius = settings.vigilanteArenaRadiusBlocks();
        // The box query spans the world's full height vertically, then contains does the exact
        // arena check; the boss itself is kept.
        for (Entity entity :
                world.getNearbyEntities(center, radius, world.getMaxHeight(), radius)) {
            if (entity instanceof Mob
                    && !entity.getUniqueId().equals(bossId)
                    && contains(arena, entity.getLocation())) {
                entity.remove();
            }
        }
    }

    /**
     * Draws 48 points around the circle, one every 7.5 degrees, at each height from
     * boundaryHeightOffsets: a single ring while idle, stacked rings while the barrier is up.
     */
    private void drawBoundary(World world, ArenaLocation arena, ArenaRole role) {
        double radius = settings.vigilanteArenaRadiusBlocks();
        Color color = boundaryColor(role);
        Particle.DustOptions dust =
                color == null ? null : new Particle.DustOptions(color, 1.25F);
        int[] heightOffsets =
                boundaryHeightOffsets(barrier.active(), settings.arenaBarrierHeightBlocks());
        for (int heightOffset : heightOffsets) {
            for (int index = 0; index < 48; index++) {
                double angle = Math.PI * 2.0 * index / 48.0;
                Location point =
                        new Location(
                                world,
                                arena.x() + Math.cos(angle) * radius,
                                arena.y() + heightOffset,
                                arena.z() + Math.sin(angle) * radius);
                if (dust == null) {
                    world.spawnParticle(Particle.END_ROD, point, 1, 0.0, 0.0, 0.0, 0.0);
                } else {
                    world.spawnParticle(Particle.DUST, point, 1, 0.0, 0.0, 0.0, 0.0, dust);
                }
            }
        }
    }

    private boolean protects(Location location) {
        Optional<ArenaLocation> configured = locations.location();
        World world = location.getWorld();
        // No location or a location without a world means nothing is protected.
        return configured.isPresent()
                && world != null
                && ArenaBuildProtection.isProtected(
                        barrier.active(),
                        configured.orElseThrow(),
                        settings.vigilanteArenaRadiusBlocks(),
                        world.getName(),
                        location.getX(),
                        location.getY(),
                        location.getZ());
    }

    private boolean contains(ArenaLocation arena, Location location) {
        World world = location.getWorld();
        // A location without a world is never inside.
        return world != null
                && ArenaGeometry.contains(
                        arena,
                        settings.vigilanteArenaRadiusBlocks(),
                        world.getName(),
                        location.getX(),
                        location.getY(),
                        location.getZ());
    }

    /**
     * Finds a standing spot just outside the arena: ArenaGeometry gives the target point, then up
     * to 8 blocks above and below it are searched, nearest first.
     */
    private Location outside(ArenaLocation arena, Location attempted) {
        ArenaPoint point =
                ArenaGeometry.outside(
                        arena,
                        settings.vigilanteArenaRadiusBlocks(),
                        attempted.getX(),
                        attempted.getY(),
                        attempted.getZ());
        World world = server.getWorld(arena.worldName());
        if (world == null) {
            // With the arena world unloaded there is nothing to search, so the attempted location
            // is returned unchanged.
            return attempted;
        }
        int x = (int) Math.floor(point.x());
        int z = (int) Math.floor(point.z());
        int preferredY = (int) Math.floor(point.y());
        // Search up and down for a two-block-high passable gap with solid ground below.
        for (int offset = 0; offset <= 8; offset++) {
            // Order is preferredY, then +1 and -1, +2 and -2, up to ±8; for preferredY 64 the
            // first checks are 64, 65, 63, 66, 62.
            int[] candidates =
                    offset == 0
                            ? new int[] {preferredY}
                            : new int[] {preferredY + offset, preferredY - offset};
            for (int y : candidates) {
                // y must stay above the world floor so y - 1 is a real block, and y + 1 must stay
                // below the top.
                if (y > world.getMinHeight()
                        && y + 1 < world.getMaxHeight()
                        && world.getBlockAt(x, y, z).isPassable()
                        && world.getBlockAt(x, y + 1, z).isPassable()
                        && !world.getBlockAt(x, y - 1, z).isPassable()) {
                    // Adding 0.5 centres the player on the block; yaw and pitch are kept.
                    return new Location(
                            world,
                            x + 0.5D,
                            y,
                            z + 0.5D,
                            attempted.getYaw(),
                            attempted.getPitch());
                }
            }
        }
        // No gap found: stand on top of the highest block, clamped between minHeight + 1 and
        // maxHeight - 2 so both body blocks are inside the world.
        int surfaceY =
                Math.min(
                        world.getMaxHeight() - 2,
                        Math.max(world.getMinHeight() + 1, world.getHighestBlockYAt(x, z) + 1));
        return new Location(
                world, x + 0.5D, surfaceY, z + 0.5D, attempted.getYaw(), attempted.getPitch());
    }

    private PlayerState playerState(Player player) {
        // Uses the stored state when present, otherwise asks stateManager.player for one by id and
        // name.
        PlayerState existing = stateManager.players().get(player.getUniqueId());
        return existing == null
                ? stateManager.player(player.getUniqueId(), player.getName())
                : existing;
    }

    private static Location toBukkit(World world, ArenaLocation arena) {
        return new Location(
                world, arena.x(), arena.y(), arena.z(), arena.yaw(), arena.pitch());
    }

    /**
     * Arrows and other projectiles count as hits by the player who shot them; anything else is not
     * a player attack.
     */
    private static Player attackingPlayer(Entity damager) {
        if (damager instanceof Player player) {
            return player;
        }
        if (damager instanceof Projectile projectile
                && projectile.getShooter() instanceof Player player) {
            return player;
        }
        return null;
    }

    private static void setAttribute(Zombie zombie, Attribute attribute, double value) {
        // Attributes the zombie lacks are skipped rather than failing.
        if (zombie.getAttribute(attribute) != null) {
            zombie.getAttribute(attribute).setBaseValue(value);
        }
    }

    /**
     * Wall rings sit every 3 blocks starting 1 above the centre. For wallHeight 8: (8 - 2) / 3 + 1
     * = 3 rings at 1, 4 and 7; for wallHeight 11: 4 rings at 1, 4, 7 and 10.
     */
    static int[] boundaryHeightOffsets(boolean fightActive, int wallHeight) {
        if (!fightActive) {
            return new int[] {1};
        }
        int count = (wallHeight - 2) / 3 + 1;
        int[] offsets = new int[count];
        for (int index = 0; index < count; index++) {
            offsets[index] = 1 + index * 3;
        }
        return offsets;
    }

    /**
     * Null means no open role; drawBoundary then uses END_ROD particles instead of coloured dust.
     */
    static Color boundaryColor(ArenaRole role) {
        if (role == null) {
            return null;
        }
        return role == ArenaRole.TYRANT ? Color.RED : Color.BLUE;
    }

    /**
     * Any role other than TYRANT reads as Vigilante.
     */
    private static String readable(ArenaRole role) {
        return role == ArenaRole.TYRANT ? "Tyrant" : "Vigilante";
    }

    /**
     * Worlds are compared by reference; only x or z changes count, so pure vertical moves and head
     * turns are ignored.
     */
    private static boolean movedHorizontally(Location from, Location to) {
        return from.getWorld() != to.getWorld()
                || from.getX() != to.getX()
                || from.getZ() != to.getZ();
    }
}
