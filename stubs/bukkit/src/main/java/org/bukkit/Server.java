// Stand-in for the Minecraft server (not the real one): online players, the world, plug-in loading,
// commands, events and the server thread, as far as StaffCore and the console program need them. Like
// a real server it keeps the names of everyone who has joined in a user cache file, and the inventory,
// armour and place of a player who quits until he joins again.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final File root;
	private final PrintStream out;
	private final List<Player> online = new ArrayList<Player>();
	private final File userCache;
	private final YamlConfiguration profiles;
	private final Map<UUID, Player> left = new HashMap<UUID, Player>();
	private final World world = new World("world", 0.5, 64, 0.5);
	private final List<PluginCommand> commands = new ArrayList<PluginCommand>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "Server thread"));
	private final BukkitScheduler scheduler = new BukkitScheduler(this, thread);
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);

	/** A server whose plugins/ folder lies under root and whose console writes to out. */
	public Server(File root, PrintStream out) {
		this.root = root;
		this.out = out;
		userCache = new File(root, "usercache.yml");
		profiles = YamlConfiguration.loadConfiguration(userCache);
		Bukkit.setServer(this);
	}

	/** Runs the work on the server thread and waits for it. */
	public <T> T sync(Callable<T> work) {
		if (Thread.currentThread().getName().equals("Server thread")) {
			try {
				return work.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			return thread.submit(work).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	public void shutdown() {
		thread.shutdownNow();
	}

	/** Loads the plug-in whose plugin.yml the loader holds, then enables it. */
	public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
		JavaPlugin plugin = JavaPlugin.load(this, loader, new File(root, "plugins"));
		pluginManager.add(plugin);
		for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
			commands.add(new PluginCommand(command.getKey(), command.getValue()));
		}
		log("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		try {
			plugin.onEnable();
		} catch (Throwable t) {
			log("Error occurred while enabling " + plugin.getName());
			t.printStackTrace();
		}
		return plugin;
	}

	/**
	 * A player logs in from the ip with these permissions ("op" grants all), with what he had when he
	 * last quit, and the join event fires.
	 */
	public Player join(String name, String ip, Set<String> permissions) {
		UUID uuid = offlineUuid(name);
		Player last = left.remove(uuid);
		Player player = new Player(this, name, uuid, ip, permissions, last == null ? world.getSpawnLocation() : last.getLocation());
		if (last != null) {
			player.getInventory().setContents(last.getInventory().getContents());
			player.getInventory().setArmorContents(last.getInventory().getArmorContents());
		}
		profiles.set(uuid.toString(), name);
		try {
			profiles.save(userCache);
		} catch (IOException e) {
			e.printStackTrace();
		}
		online.add(player);
		log(name + "[/" + ip + "] logged in");
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	/** The player leaves: he goes offline, the quit event fires, then what he has is kept. */
	public void quit(Player player) {
		if (online.remove(player)) {
			log(player.getName() + " left the game");
			pluginManager.callEvent(new PlayerQuitEvent(player));
			left.put(player.getUniqueId(), player);
		}
	}

	/** A player types a line starting with "/". */
	public void typeCommand(Player player, String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			dispatchCommand(player, event.getMessage().substring(1));
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		String[] args = new String[words.length - 1];
		System.arraycopy(words, 1, args, 0, args.length);
		try {
			if (!command.getExecutor().onCommand(sender, command, words[0], args)) {
				String usage = command.getUsage();
				for (String line : (usage == null ? "/" + command.getName() : usage.replace("<command>", words[0])).split("\n")) {
					sender.sendMessage(line);
				}
			}
		} catch (Throwable t) {
			log("Unhandled exception executing command '" + words[0] + "'");
			t.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/** The command with this name or alias, in any case. */
	public PluginCommand getPluginCommand(String label) {
		for (PluginCommand command : commands) {
			if (command.getName().equalsIgnoreCase(label) || command.getAliases().stream().anyMatch(label::equalsIgnoreCase)) {
				return command;
			}
		}
		return null;
	}

	public List<Player> getOnlinePlayers() {
		return new ArrayList<Player>(online);
	}

	public Player getPlayer(String name) {
		for (Player player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public Player getPlayer(UUID uuid) {
		for (Player player : online) {
			if (player.getUniqueId().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		Player player = getPlayer(name);
		if (player != null) {
			return player;
		}
		for (String uuid : profiles.getKeys(false)) {
			if (profiles.getString(uuid).equalsIgnoreCase(name)) {
				return new Profile(UUID.fromString(uuid), profiles.getString(uuid));
			}
		}
		return new Profile(offlineUuid(name), name);
	}

	public OfflinePlayer getOfflinePlayer(UUID uuid) {
		Player player = getPlayer(uuid);
		return player != null ? player : new Profile(uuid, profiles.getString(uuid.toString()));
	}

	/** The UUID an offline-mode server gives this name. */
	private static UUID offlineUuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Prints what a player or the console receives, a line each, colour codes left out. */
	public void print(String who, String message) {
		for (String line : message.split("\n", -1)) {
			out.println("[" + who + "] " + ChatColor.stripColor(line));
		}
	}

	public void log(String message) {
		out.println("[Server] " + message);
	}

	private class Profile implements OfflinePlayer {
		private final UUID uuid;
		private final String name;

		Profile(UUID uuid, String name) {
			this.uuid = uuid;
			this.name = name;
		}

		public UUID getUniqueId() {
			return uuid;
		}

		public String getName() {
			return name;
		}

		public boolean isOnline() {
			return getPlayer() != null;
		}

		public Player getPlayer() {
			return Server.this.getPlayer(uuid);
		}
	}
}
