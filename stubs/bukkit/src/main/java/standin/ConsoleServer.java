// The console program of the stand-in server (not the real Minecraft server): it loads the plug-in jar
// it is given, enables it, and turns each line of standard input into what a player does; what each
// player and the console receive is printed as "[name] text".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class ConsoleServer {
	static final String HELP = String.join("\n",
			"join <name> <ip> [op | permission ...]   quit <name>",
			"chat <name> <text or /command>           move <name> <x> <y> <z>",
			"click <name> <LEFT_CLICK_AIR|LEFT_CLICK_BLOCK|RIGHT_CLICK_AIR|RIGHT_CLICK_BLOCK|PHYSICAL>",
			"interact <name> <other player>           die <name>",
			"damage <name> <FALL|LAVA|VOID|...>       hunger <name> <food level>",
			"break|place|drop|pickup|invclick <name>  hold <name> <0-8>",
			"slot <name> <0-35> <MATERIAL>            show <name>",
			"console <command line>                   wait <seconds>   stop");

	private final Server server;

	public ConsoleServer(Server server) {
		this.server = server;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: java -jar bukkit-1.0.jar <plug-in jar>");
			System.exit(2);
		}
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, ConsoleServer.class.getClassLoader());
		Server server = new Server(new File("."), System.out);
		server.sync(() -> server.loadPlugin(loader));
		server.log("Done. Type help for the verbs.");
		ConsoleServer console = new ConsoleServer(server);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && console.handle(line)) {
			continue;
		}
		server.shutdown();
	}

	/** Carries out one line; false once the server is to stop. */
	public boolean handle(String line) throws InterruptedException {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("stop")) {
			server.log("Stopping server");
			return false;
		}
		if (words[0].equals("wait")) {
			Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
			return true;
		}
		server.sync(() -> {
			try {
				act(words, line.trim());
			} catch (RuntimeException e) {
				server.log("Cannot do that: " + e + "\n" + HELP);
			}
			return null;
		});
		return true;
	}

	private void act(String[] words, String line) {
		if (words[0].isEmpty() || words[0].startsWith("#")) {
			return;
		}
		if (words[0].equals("help")) {
			server.log(HELP);
			return;
		}
		if (words[0].equals("join")) {
			server.join(words[1], words[2], new HashSet<String>(Arrays.asList(words).subList(3, words.length)));
			return;
		}
		if (words[0].equals("console")) {
			server.dispatchCommand(server.getConsoleSender(), line.split("\\s+", 2)[1]);
			return;
		}
		Player player = server.getPlayer(words[1]);
		if (player == null) {
			server.log(words[1] + " is not online");
			return;
		}
		switch (words[0]) {
			case "quit":
				server.quit(player);
				break;
			case "chat":
				chat(player, line.split("\\s+", 3)[2]);
				break;
			case "move":
				PlayerMoveEvent move = new PlayerMoveEvent(player, player.getLocation(), new Location(player.getLocation().getWorld(),
						Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
				if (!call(move)) {
					player.teleport(move.getTo());
				}
				server.log(player.getName() + " is at " + player.getLocation());
				break;
			case "click":
				call(new PlayerInteractEvent(player, Action.valueOf(words[2])));
				break;
			case "interact":
				call(new PlayerInteractAtEntityEvent(player, server.getPlayer(words[2])));
				break;
			case "die":
				call(new PlayerDeathEvent(player));
				// Unlike a Bukkit server, which drops the items listed in the death event unless
				// keepInventory is on, this clears inventory and armour whatever the listeners did
				// to the event.
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				server.log(player.getName() + " died");
				break;
			case "damage":
				report(call(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.valueOf(words[2]))), "damage");
				break;
			case "hunger":
				if (!report(call(new FoodLevelChangeEvent(player, Integer.parseInt(words[2]))), "hunger")) {
					player.setFoodLevel(Integer.parseInt(words[2]));
				}
				break;
			case "break":
				report(call(new BlockBreakEvent(player)), "block break");
				break;
			case "place":
				report(call(new BlockPlaceEvent(player)), "block place");
				break;
			case "drop":
				report(call(new PlayerDropItemEvent(player)), "drop");
				break;
			case "pickup":
				report(call(new PlayerPickupItemEvent(player)), "pickup");
				break;
			case "invclick":
				report(call(new InventoryClickEvent(player)), "inventory click");
				break;
			case "hold":
				player.getInventory().setHeldItemSlot(Integer.parseInt(words[2]));
				break;
			case "slot":
				player.getInventory().setItem(Integer.parseInt(words[2]), new ItemStack(Material.matchMaterial(words[3])));
				break;
			case "show":
				show(player);
				break;
			default:
				server.log("Unknown verb " + words[0] + "\n" + HELP);
		}
	}

	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			server.typeCommand(player, text);
			return;
		}
		// On a Bukkit server this event usually comes from an asynchronous chat thread; here it is
		// fired from act, during the server.sync call made by handle.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		if (!call(event)) {
			server.broadcastMessage("<" + player.getDisplayName() + "> " + event.getMessage());
		}
	}

	/** Fires the event; true when a listener cancelled it. */
	private boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	private boolean report(boolean cancelled, String what) {
		server.log(what + (cancelled ? " cancelled" : " happened"));
		return cancelled;
	}

	private void show(Player player) {
		List<String> sees = new ArrayList<String>();
		for (Player other : server.getOnlinePlayers()) {
			if (player.canSee(other)) {
				sees.add(other.getName());
			}
		}
		List<String> items = new ArrayList<String>();
		for (int slot = 0; slot < 36; slot++) {
			if (player.getInventory().getItem(slot) != null) {
				items.add(slot + ": " + player.getInventory().getItem(slot));
			}
		}
		server.log(player.getName() + " at " + player.getLocation() + (player.getVehicle() == null ? "" : ", riding " + player.getVehicle().getName())
				+ (player.isFlying() ? ", flying" : "") + ", food " + player.getFoodLevel()
				+ "\n  inventory " + items + "\n  armour " + Arrays.toString(player.getInventory().getArmorContents())
				+ "\n  holds slot " + player.getInventory().getHeldItemSlot() + ": " + player.getItemInHand() + "\n  sees " + sees);
	}
}
