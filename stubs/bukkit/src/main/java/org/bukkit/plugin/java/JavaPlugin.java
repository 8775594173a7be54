// Stand-in for the Bukkit API (not the real server): the base of a plug-in's main class. As on a real
// server, description, data folder and config are reachable while the main class is constructed.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private static Server loadingServer;
	private static ClassLoader loadingLoader;
	private static PluginDescriptionFile loadingDescription;
	private static File loadingFolder;

	private final Server server = loadingServer;
	private final ClassLoader loader = loadingLoader;
	private final PluginDescriptionFile description = loadingDescription;
	private final File dataFolder = loadingFolder;
	private final File configFile = new File(loadingFolder, "config.yml");
	private FileConfiguration config;

	/** Constructs the main class named by the loader's plugin.yml, with plugins/<name> as its data folder. */
	public static JavaPlugin load(Server server, ClassLoader loader, File pluginsFolder) throws Exception {
		try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
			loadingDescription = new PluginDescriptionFile(stream);
		}
		loadingServer = server;
		loadingLoader = loader;
		loadingFolder = new File(pluginsFolder, loadingDescription.getName());
		return (JavaPlugin) Class.forName(loadingDescription.getMain(), true, loader).getDeclaredConstructor().newInstance();
	}

	public void onEnable() {
	}

	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/** config.yml of the data folder, with the bundled config.yml beneath it for missing keys. */
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		InputStream bundled = loader.getResourceAsStream("config.yml");
		if (bundled != null) {
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream bundled = loader.getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(bundled, configFile.toPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
