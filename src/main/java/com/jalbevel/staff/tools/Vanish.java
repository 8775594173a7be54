/*
 * Toggles vanish for the command sender, or for a player named in the one argument. Vanishing
 * hides the player from every online player and from themselves, turns on flight and adds their
 * name to main.vanishenabled. Running it again undoes each step and removes the name. Message text
 * comes from config keys, is given the Prefix and has its '&' colour codes translated, and
 * %player% is replaced by the other party's name. The join listener reads the same shared name set
 * to keep vanished players hidden from players who join later.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Vanish implements CommandExecutor {

	private Main main;
	public Vanish(Main main){
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String Label,
			String[] args) {
		if(main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		
		// Every message is read from the config on each command, so a reloaded config takes effect
		// on the next use.
		String noperm = main.getConfig().getString("NoPermission");
		String vanishdisable = main.getConfig().getString("VanishDisable");
		String vanishenable = main.getConfig().getString("VanishEnable");
		String prefix = main.getConfig().getString("Prefix");
		String putin = main.getConfig().getString("PutIn");
		String takenout = main.getConfig().getString("TakenOut");
		String usage = main.getConfig().getString("VanishUsage");
		String invalid = main.getConfig().getString("InvalidPlayer");
		String in = main.getConfig().getString("YouHaveBeenPutIn");
		String out = main.getConfig().getString("YouHaveBeenTakenOut");
		
		if(player.hasPermission("staffcore.vanish")){
				if(args.length == 0){
					// Whether the name is in vanishenabled decides the direction: if present, the
					// player is treated as vanished and this branch reveals them.
					if(main.vanishenabled.contains(player.getName())){
						for(Player pl : Bukkit.getServer().getOnlinePlayers()){
							pl.showPlayer(player);
						}
						// This undoes the hidePlayer call the player made on themselves when
						// vanishing.
						player.showPlayer(player);
						player.setAllowFlight(false);
						player.setFlying(false);
						main.vanishenabled.remove(player.getName());
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + vanishdisable));
					}
					
					else{
						for(Player pl : Bukkit.getServer().getOnlinePlayers()){
							pl.hidePlayer(player);
						}
						player.hidePlayer(player);
						player.setAllowFlight(true);
						player.setFlying(true);
						main.vanishenabled.add(player.getName());
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + vanishenable));
					}
					
				}
				else if(args.length == 1){
					// Only online players are found, so for "/vanish Bob" with Bob offline, target
					// is null and the sender gets InvalidPlayer with %player% set to "Bob".
					Player target = Bukkit.getServer().getPlayer(args[0]);
					if(target != null){
						if(main.vanishenabled.contains(target.getName())){
							main.vanishenabled.remove(target.getName());
							for(Player pl : Bukkit.getServer().getOnlinePlayers()){
								pl.showPlayer(target);
							}
							target.showPlayer(target);
							target.setAllowFlight(false);
							target.setFlying(false);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + takenout.replace("%player%", target.getName())));
							target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + out.replace("%player%", player.getName())));
						} else {
							main.vanishenabled.add(target.getName());
							for(Player pl : Bukkit.getServer().getOnlinePlayers()){
								pl.hidePlayer(target);
							}
							target.hidePlayer(target);
							target.setAllowFlight(true);
							target.setFlying(true);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + putin.replace("%player%", target.getName())));
							target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + in.replace("%player%", player.getName())));
						}
					} else player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
				} else player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
		} else player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		// Returning true in every case stops Bukkit from also sending the command's usage text
		// from plugin.yml.
		return true;
	}

}
