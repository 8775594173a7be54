// Stand-in for the Bukkit API (not the real server): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
	String getName();

	File getDataFolder();

	PluginDescriptionFile getDescription();
}
