/*
 * Switches a zombie boss between a frozen idle state and an active state. Idle heals it and
 * returns it to the arena center; active makes it hunt one given player.
 */
package games.dmg.spigottyrant;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;

final class ArenaBossState {
    private ArenaBossState() {
    }

    static void idle(Zombie boss, Location center, double maximumHealth) {
        boss.setAI(false);
        boss.setTarget(null);
        boss.setHealth(maximumHealth);
        boss.teleport(center);
    }

    static void engage(Zombie boss, Player vigilante) {
        boss.setAI(true);
        boss.setTarget(vigilante);
    }
}
