// Stand-in for the Bukkit API (not the real server): an event whose action a listener can stop.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
