/*
 * Toggles a player in and out of staff mode with one command that takes no arguments. Entering
 * adds the name to main.staffmode and main.vanishenabled, hides the player from everyone online
 * and enables flight. It also saves the location in main.back and the armor and items in
 * main.staffarmor and main.staffitems, then swaps the inventory for six tool items built from the
 * config. Running the command again while listed reverses this: it clears the inventory, teleports
 * back and restores the saved gear. The staff-mode listener reads these same shared collections.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StaffMode implements CommandExecutor
{
	private Main main;
	public StaffMode(Main main) 
	{
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) 
	{
		
		// When main.notAPlayer reports a non-player sender, the command ends here, before the cast
		// to Player below.
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		String noperm = main.getConfig().getString("NoPermission");
		String added = main.getConfig().getString("AddedToStaffmode");
		String removed = main.getConfig().getString("RemovedFromStaffmode");
		String prefix = main.getConfig().getString("Prefix");
		String staffmodeusage = main.getConfig().getString("StaffmodeUsage");
		// This is read before the toggle, so on the leaving path it holds the location saved when
		// staff mode was entered.
		Location back = main.back.get(player.getName());
		
		if (player.hasPermission("staffcore.staffmode")) 
		{
			if (args.length == 0) 
			{
				// Membership in main.staffmode decides the direction: a name that is absent enters
				// staff mode, and a name that is present falls through to the leaving code after
				// this block.
				if (!main.staffmode.contains(player.getName())) 
				{
					main.staffmode.add(player.getName());
					main.vanishenabled.add(player.getName());
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + added));
					player.hidePlayer(player);
					player.setAllowFlight(true);
					player.setFlying(true);
					for (Player pl : Bukkit.getServer().getOnlinePlayers()) 
					{
						pl.hidePlayer(player);
					}
					// Location, armor and items are saved before the clear below; in the other
					// order, the snapshot would hold an empty inventory. The armor and item maps
					// are keyed by the Player object, while back is keyed by name.
					main.back.put(player.getName(), player.getLocation());
					main.staffarmor.put(player, player.getInventory().getArmorContents());
					main.staffitems.put(player, player.getInventory().getContents());
					player.getInventory().clear();
					player.getInventory().setArmorContents(null);
					
					/*
					 * Vanish Item
					 */
					
					String vanishname = main.getConfig().getString("Vanish.Name").replace('&', '§');
					final List<String> vanishLore = new ArrayList<String>();
					// Every '&' in the name and the single lore line becomes the section sign, not
					// only those in front of a valid colour code. The same build steps repeat for
					// each of the six items.
					vanishLore.add(main.getConfig().getString("Vanish.Lore").replace('&', '§'));
					// This lookup needs the exact material name from the config, while the
					// listener matches the held item with the more lenient Material.matchMaterial.
					ItemStack vanish = new ItemStack(Material.getMaterial(main.getConfig().getString("Vanish.Material")));
					ItemMeta vanishMeta = vanish.getItemMeta();
					vanishMeta.setDisplayName(vanishname);
					vanishMeta.setLore(vanishLore);
					vanish.setItemMeta(vanishMeta);
					
					/*
					 * CPS Item
					 */
					
					String cpsname = main.getConfig().getString("CPS.Name").replace('&', '§');
					final List<String> cpsLore = new ArrayList<String>();
					cpsLore.add(main.getConfig().getString("CPS.Lore").replace('&', '§'));
					ItemStack cps = new ItemStack(Material.getMaterial(main.getConfig().getString("CPS.Material")));
					ItemMeta cpsMeta = cps.getItemMeta();
					cpsMeta.setDisplayName(cpsname);
					cpsMeta.setLore(cpsLore);
					cps.setItemMeta(cpsMeta);
					
					/*
					 * Freeze Item
					 */
					
					String freezename = main.getConfig().getString("Freeze.Name").replace('&', '§');
					final List<String> freezeLore = new ArrayList<String>();
					freezeLore.add(main.getConfig().getString("Freeze.Lore").replace('&', '§'));
					ItemStack freeze = new ItemStack(Material.getMaterial(main.getConfig().getString("Freeze.Material")));
					ItemMeta freezeMeta = freeze.getItemMeta();
					freezeMeta.setDisplayName(freezename);
					freezeMeta.setLore(freezeLore);
					freeze.setItemMeta(freezeMeta);
					
					/*
					 * Invsee Item
					 */
					
					String invseename = main.getConfig().getString("Invsee.Name").replace('&', '§');
					final List<String> invseeLore = new ArrayList<String>();
					invseeLore.add(main.getConfig().getString("Invsee.Lore").replace('&', '§'));
					ItemStack invsee = new ItemStack(Material.getMaterial(main.getConfig().getString("Invsee.Material")));
					ItemMeta invseeMeta = invsee.getItemMeta();
					invseeMeta.setDisplayName(invseename);
					invseeMeta.setLore(invseeLore);
					invsee.setItemMeta(invseeMeta);
					
					/*
					 * Randomplayer Item
					 */
					
					String rpname = main.getConfig().getString("RandomPlayer.Name").replace('&', '§');
					final List<String> rpLore = new ArrayList<String>();
					rpLore.add(main.getConfig().getString("RandomPlayer.Lore").replace('&', '§'));
					ItemStack rp = new ItemStack(Material.getMaterial(main.getConfig().getString("RandomPlayer.Material")));
					ItemMeta rpMeta = rp.getItemMeta();
					rpMeta.setDisplayName(rpname);
					rpMeta.setLore(rpLore);
					rp.setItemMeta(rpMeta);
					
					/*
					 * Follow Item
					 */
					
					String followname = main.getConfig().getString("Follow.Name").replace('&', '§');
					final List<String> followLore = new ArrayList<String>();
					followLore.add(main.getConfig().getString("Follow.Lore").replace('&', '§'));
					ItemStack follow = new ItemStack(Material.getMaterial(main.getConfig().getString("Follow.Material")));
					ItemMeta followMeta = follow.getItemMeta();
					followMeta.setDisplayName(followname);
					followMeta.setLore(followLore);
					follow.setItemMeta(followMeta);
					
		            // getInt yields 0 for a missing key, so an item without a configured slot goes
		            // into slot 0.
		            Integer vanishslot = main.getConfig().getInt("Vanish.Slot");
		            Integer cpsslot = main.getConfig().getInt("CPS.Slot");
		            Integer invseeslot = main.getConfig().getInt("Invsee.Slot");
		            Integer rpslot = main.getConfig().getInt("RandomPlayer.Slot");
		            Integer freezeslot = main.getConfig().getInt("Freeze.Slot");
		            Integer followslot = main.getConfig().getInt("Follow.Slot");
		            
					/*
					 * Placing the items in their configured slots.
					 */
		            
					player.getInventory().setItem(vanishslot, vanish);
					// Items are placed in this order, so a later item overwrites an earlier one in
					// a shared slot: with Vanish.Slot and Follow.Slot both 4, slot 4 ends up
					// holding the follow item.
					player.getInventory().setItem(cpsslot, cps);
					player.getInventory().setItem(invseeslot, invsee);
					player.getInventory().setItem(rpslot, rp);
					player.getInventory().setItem(freezeslot, freeze);
					player.getInventory().setItem(followslot, follow);
					// Returning here keeps the leaving code below from running on the same call
					// that entered staff mode.
					return false;
				}
				// Leaving path: it is reached only when the player was already listed and gave no
				// arguments.
				main.staffmode.remove(player.getName());
				main.vanishenabled.remove(player.getName());
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + removed));				
				player.showPlayer(player);
				player.setAllowFlight(false);
				player.setFlying(false);
				// The clear removes the tool items before the saved armor and items are written
				// back; each restore happens only if a snapshot exists under this Player object.
				player.getInventory().clear();
				player.teleport(back);
				if (main.staffarmor.containsKey(player)) 
				{
					player.getInventory().setArmorContents(main.staffarmor.get(player));
				}	
				if (main.staffitems.containsKey(player)) 
				{
					player.getInventory().setContents(main.staffitems.get(player));
				}
				// Every online player is shown the staff member again, which undoes the hiding
				// done on entry.
				for (Player pl : Bukkit.getServer().getOnlinePlayers()) 
				{
					pl.showPlayer(player);
				}
			}
			else if (args.length > 0) 
			{
				// Any argument at all gets the usage message instead of a toggle.
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + staffmodeusage));
			}
		}
		else 
		{
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		return false;
	}
}
