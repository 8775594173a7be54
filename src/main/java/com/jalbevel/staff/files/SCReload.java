/*
 * Rereads the plugin configuration and writes each of the five in-memory YAML data sets back to
 * its file, then reports to the sender. It needs the staffcore.reload permission and no arguments.
 */
package com.jalbevel.staff.files;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SCReload implements CommandExecutor {

	private Main main;
	
	public SCReload(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// These messages are read before reloadConfig, so the confirmation is sent using the
		// pre-reload Prefix and text.
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("ReloadUsage");
		String reloaded = main.getConfig().getString("StaffCoreReloaded");
		if (sender.hasPermission("staffcore.reload")) {
			if (args.length == 0) {
				// Only the configuration is reread. The data sets are saved from memory, not
				// reloaded, each in its own try so one failed write does not skip the rest.
				main.reloadConfig();
				try {
					main.playerData().save(main.getPlayerData());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					main.playerNotes().save(main.getPlayerNotes());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					main.altAccounts().save(main.getAltAccounts());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					main.bannedIPs().save(main.getBannedIPs());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					main.staffStats().save(main.getStaffStats());
				} catch (IOException e) {
					e.printStackTrace();
				}
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + reloaded));
			} else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
		} else sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		return false;
	}

}
