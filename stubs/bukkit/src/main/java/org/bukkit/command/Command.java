// Stand-in for the Bukkit API (not the real server): a command as plugin.yml declares it.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class Command {
	private final String name;
	private final String usage;
	private final List<String> aliases = new ArrayList<String>();

	protected Command(String name, String usage, Object aliases) {
		this.name = name;
		this.usage = usage;
		if (aliases instanceof List) {
			for (Object alias : (List<?>) aliases) {
				this.aliases.add(String.valueOf(alias));
			}
		} else if (aliases != null) {
			this.aliases.add(String.valueOf(aliases));
		}
	}

	public String getName() {
		return name;
	}

	public String getUsage() {
		return usage;
	}

	public List<String> getAliases() {
		return aliases;
	}
}
