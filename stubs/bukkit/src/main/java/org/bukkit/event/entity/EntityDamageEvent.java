// Stand-in for the Bukkit API (not the real server): an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event implements Cancellable {
	private final Entity entity;
	private final DamageCause cause;

	public EntityDamageEvent(Entity entity, DamageCause cause) {
		this.entity = entity;
		this.cause = cause;
	}

	public Entity getEntity() {
		return entity;
	}

	public DamageCause getCause() {
		return cause;
	}

	public enum DamageCause {
		FALL, DROWNING, ENTITY_ATTACK, LAVA, FIRE, LIGHTNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, THORNS, VOID
	}
}
