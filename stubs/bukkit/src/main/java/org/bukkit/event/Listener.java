// Stand-in for the Bukkit API (not the real server): a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
