// Stand-in for the Bukkit API (not the real server): one online player. What he receives is printed
// by the server and kept in received; a kick is kept in kickMessage.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Player is a class here, where Bukkit has an interface; getOpenInventory gives the opened
 * Inventory itself, or null before any is opened, rather than an InventoryView.
 */
public class Player implements HumanEntity, OfflinePlayer, CommandSender {
	public final List<String> received = new ArrayList<String>();
	public String kickMessage;
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final InetSocketAddress address;
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<UUID> hidden = new HashSet<UUID>();
	private Location location;
	private Inventory viewing;
	private Player vehicle;
	private Player passenger;
	private boolean allowFlight;
	private boolean flying;
	private int foodLevel = 20;

	public Player(Server server, String name, UUID uuid, String ip, Set<String> permissions, Location location) {
		this.server = server;
		this.name = name;
		this.uuid = uuid;
		// The port is always 25565 in this stub, whatever port the client actually used.
		this.address = new InetSocketAddress(ip, 25565);
		this.permissions = permissions;
		this.location = location;
		inventory.setHolder(this);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean isOnline() {
		return server.getPlayer(uuid) == this;
	}

	public Player getPlayer() {
		return this;
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public boolean hasPermission(String permission) {
		// Holding "op" in the set grants every permission here, whereas Bukkit's operator status
		// follows each permission's default.
		return permissions.contains("op") || permissions.contains(permission);
	}

	public void sendMessage(String message) {
		received.add(message);
		server.print(name, message);
	}

	public void sendMessage(String[] messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	public void kickPlayer(String message) {
		if (isOnline()) {
			kickMessage = message;
			server.print(name, "kicked: " + message);
			server.quit(this);
		}
	}

	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void openInventory(Inventory inventory) {
		viewing = inventory;
		server.print(name, "(opens the inventory of " + inventory.getHolder().getName() + ")");
	}

	public Inventory getOpenInventory() {
		return viewing;
	}

	/** The stack in the selected hotbar slot, the same object; air when that slot is empty. */
	public ItemStack getItemInHand() {
		ItemStack item = inventory.getItem(inventory.getHeldItemSlot());
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location destination) {
		location = destination.clone();
		return true;
	}

	public boolean teleport(Player destination) {
		return teleport(destination.getLocation());
	}

	public boolean setPassenger(Player rider) {
		passenger = rider;
		rider.vehicle = this;
		return true;
	}

	public Player getVehicle() {
		return vehicle;
	}

	public void hidePlayer(Player player) {
		hidden.add(player.getUniqueId());
	}

	public void showPlayer(Player player) {
		hidden.remove(player.getUniqueId());
	}

	public boolean canSee(Player player) {
		return !hidden.contains(player.getUniqueId());
	}

	public void setAllowFlight(boolean allow) {
		allowFlight = allow;
		flying = flying && allow;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight) {
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		}
		flying = value;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFoodLevel(int value) {
		foodLevel = value;
	}

	public int getFoodLevel() {
		return foodLevel;
	}
}
