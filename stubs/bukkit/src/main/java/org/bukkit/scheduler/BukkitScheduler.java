// Stand-in for the Bukkit API (not the real server): runs tasks later on the server thread, at 20
// ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private final Server server;
	private final ScheduledExecutorService thread;
	private final AtomicInteger ids = new AtomicInteger();

	public BukkitScheduler(Server server, ScheduledExecutorService thread) {
		this.server = server;
		this.thread = thread;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		thread.schedule(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				server.log("Task of " + plugin.getName() + " generated an exception");
				t.printStackTrace();
			}
		}, delay * 50, TimeUnit.MILLISECONDS);
		return ids.incrementAndGet();
	}
}
