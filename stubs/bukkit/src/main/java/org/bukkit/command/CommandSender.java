// Stand-in for the Bukkit API (not the real server): whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	void sendMessage(String[] messages);

	String getName();

	boolean hasPermission(String permission);
}
