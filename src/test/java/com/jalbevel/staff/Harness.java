package com.jalbevel.staff;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import standin.ConsoleServer;

/**
 * Starts the stand-in server in a fresh folder and enables StaffCore from its plugin.yml, as the
 * console program does, then drives it with the console's verbs.
 */
class Harness implements AutoCloseable {
	final File root;
	final Server server;
	final Main plugin;
	final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final ConsoleServer console;
	private final Map<String, Player> players = new HashMap<String, Player>();

	/** Pairs of config.yml keys and values that differ from the bundled file. */
	Harness(Object... settings) throws Exception {
		this(Files.createTempDirectory("staffcore").toFile(), settings);
	}

	private Harness(File root, Object[] settings) throws Exception {
		this.root = root;
		if (settings.length > 0) {
			YamlConfiguration config = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"), StandardCharsets.UTF_8));
			for (int i = 0; i < settings.length; i += 2) {
				config.set((String) settings[i], settings[i + 1]);
			}
			config.save(file("config.yml"));
		}
		server = new Server(root, new PrintStream(log, true, "UTF-8"));
		plugin = (Main) server.sync(() -> server.loadPlugin(getClass().getClassLoader()));
		console = new ConsoleServer(server);
	}

	/** Stops this server and starts another in the same folder, as a restart does. */
	Harness restart() throws Exception {
		close();
		return new Harness(root, new Object[0]);
	}

	Player join(String name, String ip, String... permissions) {
		Player player = server.sync(() -> server.join(name, ip, new HashSet<String>(Arrays.asList(permissions))));
		players.put(name, player);
		return player;
	}

	/** Console lines, such as "move Bob 5 64 5". */
	void run(String... lines) throws InterruptedException {
		for (String line : lines) {
			console.handle(line);
		}
	}

	void chat(String name, String text) throws InterruptedException {
		run("chat " + name + " " + text);
	}

	/** Runs the command line at the server console; what the console received, a line each. */
	String console(String commandLine) throws InterruptedException {
		int from = log().length();
		run("console " + commandLine);
		List<String> lines = new ArrayList<String>();
		for (String line : log().substring(from).split("\n")) {
			if (line.startsWith("[console] ")) {
				lines.add(line.substring("[console] ".length()));
			}
		}
		return String.join("\n", lines);
	}

	/** What the player has received since the last call, a line each, without colour codes. */
	String said(String name) {
		List<String> lines = new ArrayList<String>();
		for (String message : players.get(name).received) {
			lines.add(ChatColor.stripColor(message));
		}
		players.get(name).received.clear();
		return String.join("\n", lines);
	}

	String log() {
		return log.toString(StandardCharsets.UTF_8);
	}

	File file(String name) {
		return new File(root, "plugins/StaffCore/" + name);
	}

	YamlConfiguration data(String name) {
		return YamlConfiguration.loadConfiguration(file(name));
	}

	/** Fails, showing the text, unless it holds the part. */
	static void has(String text, String part) {
		org.junit.jupiter.api.Assertions.assertTrue(text.contains(part), text);
	}

	/** The kick screen the player saw, without colour codes. */
	static String kicked(Player player) {
		return ChatColor.stripColor(player.kickMessage);
	}

	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
	}

	@Override
	public void close() {
		server.shutdown();
	}
}
