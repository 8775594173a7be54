// Stand-in for the Bukkit API (not the real server): something that happened, which listeners see.
// Every event keeps a cancelled flag here; only the Cancellable ones are acted on.
package org.bukkit.event;

public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
