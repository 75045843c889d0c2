// Stand-in, not Bukkit.
package org.bukkit.entity;

import java.util.function.Supplier;

public enum EntityType {
	PLAYER(null), ITEM(null), ZOMBIE(Zombie::new), COW(Mob::new), PIG(Mob::new), SHEEP(Mob::new),
	CHICKEN(Mob::new), WOLF(Mob::new), HORSE(Mob::new), VILLAGER(Mob::new), SKELETON(Mob::new),
	CREEPER(Mob::new), SPIDER(Mob::new), ENDER_DRAGON(Mob::new), WITHER(Mob::new);

	private final Supplier<Entity> factory;

	EntityType(Supplier<Entity> factory) { this.factory = factory; }

	public boolean isAlive() { return this != ITEM; }

	/** Stand-in only: a new, not yet placed entity of this type. */
	public Entity create() {
		Entity entity = factory.get();
		entity.type = this;
		return entity;
	}
}
