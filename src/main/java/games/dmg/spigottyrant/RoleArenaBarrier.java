/*
 * Puts a temporary ring of barrier blocks around an arena and records each replaced block's data
 * so clear() can restore it. build() samples a circle and fills wallHeight blocks upward from one
 * below the centre's block. It touches only air, and it does nothing while already built until
 * clear() restores the blocks and resets the flag.
 */
package games.dmg.spigottyrant;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;

/** Temporary ring of barrier blocks around an arena; clear() restores the replaced air blocks. */
final class RoleArenaBarrier {
  private final Map<Location, BlockData> replaced = new LinkedHashMap<>();
  private boolean built;

  void build(World world, ArenaLocation center, double radius, int wallHeight) {
    if (built) {
      return;
    }
    built = true;
    // Roughly twice the circumference, with a floor of 64: radius 10 gives ceil(125.66) = 126
    // samples, about half a block apart.
    int samples = Math.max(64, (int) Math.ceil(Math.PI * 2.0 * radius * 2.0));
    int baseY = (int) Math.floor(center.y()) - 1;
    for (int index = 0; index < samples; index++) {
      double angle = (Math.PI * 2.0 * index) / samples;
      int x = (int) Math.floor(center.x() + Math.cos(angle) * radius);
      int z = (int) Math.floor(center.z() + Math.sin(angle) * radius);
      for (int y = baseY; y < baseY + wallHeight; y++) {
        Block block = world.getBlockAt(x, y, z);
        Location location = block.getLocation();
        // Nearby samples often hit the same column, so known locations are skipped. Solid blocks
        // are never replaced, so clear() restores only blocks this barrier changed.
        if (replaced.containsKey(location) || !isAir(block.getType())) {
          continue;
        }
        replaced.put(location, block.getBlockData().clone());
        block.setType(Material.BARRIER, false);
      }
    }
  }

  void clear() {
    for (var entry : replaced.entrySet()) {
      Location location = entry.getKey();
      World world = location.getWorld();
      if (world != null) {
        world.getBlockAt(location).setBlockData(entry.getValue(), false);
      }
    }
    replaced.clear();
    built = false;
  }

  boolean active() {
    return built;
  }

  private static boolean isAir(Material material) {
    return material == Material.AIR
        || material == Material.CAVE_AIR
        || material == Material.VOID_AIR;
  }
}
