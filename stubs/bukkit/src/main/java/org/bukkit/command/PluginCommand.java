// Stand-in for the Bukkit API (not the real server): a plug-in's command and its executor.
package org.bukkit.command;

import java.util.Map;

public class PluginCommand extends Command {
	private CommandExecutor executor;

	public PluginCommand(String name, Map<String, Object> entry) {
		super(name, entry == null ? null : (String) entry.get("usage"), entry == null ? null : entry.get("aliases"));
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public CommandExecutor getExecutor() {
		return executor;
	}
}
