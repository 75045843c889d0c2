// Stand-in, not Bukkit.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
	private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private double health = 20;
	protected boolean dead;
	Player killer;

	public double getHealth() { return health; }

	/**
	 * Setting zero does not mark the entity dead here, unlike Bukkit, where it dies.
	 */
	public void setHealth(double value) {
		if (value < 0 || value > getAttribute(Attribute.MAX_HEALTH).getValue()) {
			throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and max health");
		}
		health = value;
	}

	public AttributeInstance getAttribute(Attribute attribute) {
		return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key.defaultValue()));
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
	public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
	public Map<PotionEffectType, PotionEffect> effects() { return effects; }
	public Player getKiller() { return killer; }
	public void setKiller(Player player) { killer = player; }
	/**
	 * This and the next two setters store nothing, unlike Bukkit, which keeps each flag.
	 */
	public void setAI(boolean value) { }
	public void setRemoveWhenFarAway(boolean value) { }
	public void setCanPickupItems(boolean value) { }

	@Override
	public boolean isDead() { return dead || super.isDead(); }

	/** Stand-in only: marks the entity dead or alive again. */
	public void setDead(boolean value) { dead = value; }
}
