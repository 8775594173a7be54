/*
 * Enforces staff mode and drives its tool items through Bukkit events, with membership of the
 * player's name in main.staffmode as the test throughout. Most handlers just cancel the event for
 * listed players, which blocks drops, pickups, block edits, inventory clicks, hunger loss and
 * several damage causes. The join and quit handlers keep visibility and saved state in step. The
 * interact handlers compare the held item's material with the configured tool materials. That
 * match runs the vanish or random-player command, starts a click test, toggles freezing, opens an
 * inventory or mounts a target.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StaffModeListener implements Listener
{
	
	private Main main;
	public StaffModeListener(Main main) 
	{	
		this.main = main;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) 
	{
		Player player = e.getPlayer();
		// The condition inside the loop is the same on every pass: a joining player who is not in
		// staff mode has each listed staff member hidden from them, while a joining staff member
		// hides no one.
		for (String staff : main.staffmode) 
		{
			if (!main.staffmode.contains(e.getPlayer().getName())) 
			{
				Player s = Bukkit.getPlayer(staff);
				player.hidePlayer(s);
			}
		}
	}
	
	@EventHandler
	public void onLog(PlayerQuitEvent e) 
	{		
		// A staff member who quits gets their saved armor and items back and is teleported to the
		// saved location. After that, their name and saved location are dropped.
		if (main.staffmode.contains(e.getPlayer().getName())) 
		{
			Player player = e.getPlayer();
			if (main.staffarmor.containsKey(player)) 
			{
				player.getInventory().setArmorContents(main.staffarmor.get(player));
			}	
			if (main.staffitems.containsKey(player)) 
			{
				player.getInventory().setContents(main.staffitems.get(player));
			}	
			// The teleport reads main.back before the entry is removed two lines below.
			player.teleport(main.back.get(player.getName()));
			main.staffmode.remove(player.getName());
			main.back.remove(player.getName());
		}
	}
	
	@EventHandler
	public void onHunger(FoodLevelChangeEvent e) 
	{
		Player player = (Player) e.getEntity();
		if (main.staffmode.contains(player.getName())) 
		{
			// Food is held at 20 and the change is cancelled, so a listed player's hunger never
			// drops.
			player.setFoodLevel(20);
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onDrop(PlayerDropItemEvent e) 
	{	
		if (main.staffmode.contains(e.getPlayer().getName())) 
		{
			e.setCancelled(true);
		}	
	}
	
	@EventHandler
	public void onPickup(PlayerPickupItemEvent e) 
	{
		Player player = e.getPlayer();
		if (main.staffmode.contains(player.getName())) 
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBreak(BlockBreakEvent e) 
	{
		if (main.staffmode.contains(e.getPlayer().getName()))
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlace(BlockPlaceEvent e) 
	{
		if (main.staffmode.contains(e.getPlayer().getName())) 
		{
			e.setCancelled(true);
		}	
	}
	
	@EventHandler
	public void onInteract(InventoryInteractEvent e) 
	{
		// Both the interact and the click event are cancelled for listed players, so staff cannot
		// move or take their tool items either.
		if (main.staffmode.contains(e.getWhoClicked().getName())) 
		{
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onEdit(InventoryClickEvent e) 
	{
		if (main.staffmode.contains(e.getWhoClicked().getName())) 
		{	
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onFall(EntityDamageEvent e) 
	{	
		// The lookup is by entity name, and the instanceof test then limits it to players. Only
		// the nine causes below are cancelled, so causes such as VOID or SUFFOCATION still deal
		// damage.
		if (this.main.staffmode.contains(e.getEntity().getName())) 
		{		
			if (e.getEntity() instanceof Player) 
			{
				if (e.getCause() == DamageCause.FALL) 
				{
					e.setCancelled(true);
				}	
				if (e.getCause() == DamageCause.DROWNING) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.ENTITY_ATTACK) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.LAVA) 
				{
					e.setCancelled(true);
				}	
				if (e.getCause() == DamageCause.FIRE) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.LIGHTNING) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.BLOCK_EXPLOSION) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.ENTITY_EXPLOSION) 
				{
					e.setCancelled(true);
				}
				if (e.getCause() == DamageCause.THORNS) 
				{
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onClick(PlayerInteractEvent e) 
	{
		Player player = e.getPlayer();
		if (main.staffmode.contains(e.getPlayer().getName())) 
		{
			// The held material is compared with the item in hand, using matchMaterial's
			// lenient name matching on the configured value.
			if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("Vanish.Material"))) 
			{
				// A left-click on air or on a block with the vanish material runs the v command as
				// the player and turns flight back on; right-clicks do nothing here.
				if (e.getAction() == Action.LEFT_CLICK_AIR) 
				{
					player.performCommand("v");
					player.setAllowFlight(true);
					player.setFlying(true);
				}
				if (e.getAction() == Action.LEFT_CLICK_BLOCK) 
				{
					player.performCommand("v");
					player.setAllowFlight(true);
					player.setFlying(true);
				}	
			}
			
		}
		// This check sits outside the staff-mode test, so any player with this material in hand
		// can trigger it.
		if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("RandomPlayer.Material"))) 
		{
			// Either left-click action runs the rp command as the player.
			if (e.getAction() == Action.LEFT_CLICK_AIR) 
			{

				player.performCommand("rp");
			}
			if (e.getAction() == Action.LEFT_CLICK_BLOCK) 
			{
				player.performCommand("rp");
			}	
		}
		
	}
	@EventHandler
	public void onCheck(PlayerInteractAtEntityEvent e) 
	{
		
		// Only a player can be tested, frozen, searched or followed.
		if (!(e.getRightClicked() instanceof Player)) 
		{
			return;
		}
		final Player player = e.getPlayer();
		final Player target = (Player)e.getRightClicked();
		if (main.staffmode.contains(e.getPlayer().getName())) 
		{
			// The four tool checks are independent, so if two tools share a material, one
			// right-click runs both actions.
			if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("CPS.Material"))) 
			{
				final String prefix = main.getConfig().getString("Prefix");
				final String targetcps = main.getConfig().getString("TargetCPS");
				final String test = main.getConfig().getString("TestingPlayer");

				// The target's counter starts at 0. After 200 ticks (ten seconds at the normal 20
				// ticks per second), the task reads whatever main.cps holds for the target and
				// divides it by 10 to give clicks per second.
				main.cps.put(target, 0);
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', test.replace("%player%", target.getName())));

				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() 
				{
					@Override
					public void run() 
					{
						for (Player p : Bukkit.getOnlinePlayers()) 
						{
							// The target is found only if still online and still present in
							// main.cps. The entry is removed after reporting, so if two tests
							// overlap, only the first task to run reports.
							if (p == target && main.cps.containsKey(p)) 
							{
								double count = main.cps.get(p);
								double clicks = count / 10.0D;
								// The decimal string is cut one digit after the point, which
								// truncates rather than rounds: a count of 57 gives "5.7", with
								// the point at index 1 and the substring ending at 3, and 123
								// gives 12.3.
								clicks = Double.parseDouble(Double.toString(clicks).substring(0, Double.toString(clicks).indexOf('.') + 2));
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + targetcps.replace("%player%", target.getName()) + clicks));
								main.cps.remove(p);
							}
						}
					}
				}, 200L);
			}
			
			if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("Freeze.Material"))) 
			{
				final String prefix = main.getConfig().getString("Prefix");
				final String frozen = main.getConfig().getString("YouAreFrozen");
				final String frozeplayer = main.getConfig().getString("FrozePlayer");
				final String unfrozen = main.getConfig().getString("YouAreUnfrozen");
				final String unfrozeplayer = main.getConfig().getString("UnfrozePlayer");
				// Each right-click with the freeze material flips the target's name in main.frozen
				// and sends both players the message for the new state.
				if (main.frozen.contains(target.getName())) 
				{	
					main.frozen.remove(target.getName());
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + unfrozen.replace("%player%", player.getName())));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + unfrozeplayer.replace("%player%", target.getName())));
				}
				else
				{					
					main.frozen.add(target.getName());
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + frozen.replace("%player%", player.getName())));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + frozeplayer.replace("%player%", target.getName())));
				}
			}
			
			if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("Invsee.Material"))) 
			{
				final String prefix = main.getConfig().getString("Prefix");
				final String openedinv = main.getConfig().getString("OpenedInventory");
				// The staff member gets a view of the target's own player inventory.
				player.openInventory(target.getInventory());
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + openedinv.replace("%player%", target.getName())));
			}
			if (e.getPlayer().getItemInHand().getType() == Material.matchMaterial(main.getConfig().getString("Follow.Material"))) 
			{
				final String prefix = main.getConfig().getString("Prefix");
				final String following = main.getConfig().getString("FollowingAPlayer");
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + following.replace("%player%", target.getDisplayName())));
				// The staff member is set as the target's passenger, so they ride along wherever
				// the target moves.
				target.setPassenger(player);	
			}
		}
	}
}
