/*
 * Bukkit plugin class that holds the shared state for a staff-moderation plugin and gives access
 * to its storage. onEnable writes and reloads the config, opens one MySQL connection and creates
 * the tables if MySQLEnabled is true, and always creates or loads seven YAML data files. It then
 * hands this same instance to every command executor and listener, so they all read and write the
 * public lists and maps declared below. The SQL helpers each prepare one statement on the shared
 * connection, keyed by a player's UUID string, and fall back to 0, "error" or "false" when
 * anything throws. The connection and the file fields stay null until mysqlSetup and initiateFiles
 * have run, in that order.
 */
package com.jalbevel.staff;

import com.google.common.collect.Lists;
import com.jalbevel.staff.chat.AdminChat;
import com.jalbevel.staff.chat.AdminChatListener;
import com.jalbevel.staff.chat.AdvertisementFilter;
import com.jalbevel.staff.chat.ChatFilter;
import com.jalbevel.staff.chat.ChatMonitor;
import com.jalbevel.staff.chat.ClearChat;
import com.jalbevel.staff.chat.SlowChat;
import com.jalbevel.staff.chat.SlowChatListener;
import com.jalbevel.staff.chat.StopChat;
import com.jalbevel.staff.chat.StopChatListener;
import com.jalbevel.staff.extras.Announce;
import com.jalbevel.staff.extras.Name;
import com.jalbevel.staff.extras.Staff;
import com.jalbevel.staff.extras.StaffHelp;
import com.jalbevel.staff.extras.StaffListener;
import com.jalbevel.staff.extras.Unwhitelist;
import com.jalbevel.staff.extras.Whitelist;
import com.jalbevel.staff.extras.WhitelistListener;
import com.jalbevel.staff.files.ResetStats;
import com.jalbevel.staff.files.ResetStatsListener;
import com.jalbevel.staff.files.SCReload;
import com.jalbevel.staff.files.StartUp;
import com.jalbevel.staff.login.Login;
import com.jalbevel.staff.login.LoginListener;
import com.jalbevel.staff.login.SetPassword;
import com.jalbevel.staff.notes.AddNote;
import com.jalbevel.staff.notes.Notes;
import com.jalbevel.staff.notes.RemoveNote;
import com.jalbevel.staff.punishments.Alts;
import com.jalbevel.staff.punishments.AltsListener;
import com.jalbevel.staff.punishments.Ban;
import com.jalbevel.staff.punishments.BanIP;
import com.jalbevel.staff.punishments.BanListener;
import com.jalbevel.staff.punishments.Bmwactivity;
import com.jalbevel.staff.punishments.Bmwinfo;
import com.jalbevel.staff.punishments.CurrentlyBannedPlayer;
import com.jalbevel.staff.punishments.IPBanListener;
import com.jalbevel.staff.punishments.Kick;
import com.jalbevel.staff.punishments.Mute;
import com.jalbevel.staff.punishments.MuteListener;
import com.jalbevel.staff.punishments.Pardon;
import com.jalbevel.staff.punishments.RemoveBan;
import com.jalbevel.staff.punishments.RemoveMute;
import com.jalbevel.staff.punishments.RemoveWarn;
import com.jalbevel.staff.punishments.Report;
import com.jalbevel.staff.punishments.TempBan;
import com.jalbevel.staff.punishments.TempBanListener;
import com.jalbevel.staff.punishments.TempMute;
import com.jalbevel.staff.punishments.TempMuteListener;
import com.jalbevel.staff.punishments.Unban;
import com.jalbevel.staff.punishments.UnbanIP;
import com.jalbevel.staff.punishments.Unmute;
import com.jalbevel.staff.punishments.Warn;
import com.jalbevel.staff.tools.CPS;
import com.jalbevel.staff.tools.CPSListener;
import com.jalbevel.staff.tools.Follow;
import com.jalbevel.staff.tools.ForceSpawn;
import com.jalbevel.staff.tools.Freeze;
import com.jalbevel.staff.tools.FreezeListener;
import com.jalbevel.staff.tools.Invsee;
import com.jalbevel.staff.tools.RandomPlayer;
import com.jalbevel.staff.tools.Revive;
import com.jalbevel.staff.tools.ReviveListener;
import com.jalbevel.staff.tools.StaffMode;
import com.jalbevel.staff.tools.StaffModeListener;
import com.jalbevel.staff.tools.Vanish;
import com.jalbevel.staff.tools.VanishListener;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Bukkit builds one instance of this class per plugin load, and every handler created in onEnable
 * keeps a reference to it, so the fields below are shared across all of them.
 */
public class Main extends JavaPlugin {
	
	/**
	 * These five lists are plain ArrayLists, not sets, so the same string can be added twice and
	 * remove drops only the first match; contains scans the whole list.
	 */
	public ArrayList<String> vanishenabled = new ArrayList<String>();
	public ArrayList<String> staffmode = new ArrayList<String>();
	public ArrayList<String> frozen = new ArrayList<String>();
	public ArrayList<String> sc = new ArrayList<String>();
	public ArrayList<String> ac = new ArrayList<String>();
	
	/**
	 * Holds live Player objects rather than names or UUIDs, unlike the string lists above.
	 */
	public List<Player> rpplayers = new ArrayList<Player>();
	
	/**
	 * Both lists are read from the config when the object is constructed, which happens before
	 * onEnable runs saveDefaultConfig and reloadConfig; nothing in this class assigns them again,
	 * so a later config reload does not change these fields here.
	 */
	public List<String> badwords = this.getConfig().getStringList("CensoredWords");
	public List<String> cancelmessage = this.getConfig().getStringList("CancelMessage");
	
	/**
	 * Another string list shared with the handlers; being a List, it keeps duplicates and
	 * insertion order.
	 */
	public List<String> login = new ArrayList<String>();
	
	/**
	 * The staff maps are keyed by Player, while the revival maps below are keyed by UUID; a
	 * handler must use the matching key type to find an entry, and the stored ItemStack arrays are
	 * kept as passed in.
	 */
	public Map<Player, ItemStack[]> staffitems = new HashMap<Player, ItemStack[]>();
	public Map<Player, ItemStack[]> staffarmor = new HashMap<Player, ItemStack[]>();
	public Map<UUID, ItemStack[]> revivalarmor = new HashMap<UUID, ItemStack[]>();
	public Map<UUID, ItemStack[]> revivalitems = new HashMap<UUID, ItemStack[]>();
	/**
	 * Keyed by a string, with a Location value; entries stay until a handler removes or overwrites
	 * them.
	 */
	public Map<String, Location> back = new HashMap<String, Location>();
	/**
	 * String-to-string map shared with the handlers; put replaces any earlier value for the same
	 * key.
	 */
	public Map<String, String> staff = new HashMap<String, String>();
	
	/**
	 * Declared as HashMap rather than Map; the Long values are whatever the handlers store, and
	 * entries persist until those handlers remove them.
	 */
	public HashMap<Player, Integer> cps = new HashMap<Player, Integer>();
	public HashMap<Player, Long> cooldown = new HashMap<Player, Long>();
	public HashMap<Player, Long> chatcooldown = new HashMap<Player, Long>();
	public HashMap<Player, Long> confirmreset = new HashMap<Player, Long>();
	public HashMap<Player, Long> helpwait = new HashMap<Player, Long>();
	
	/**
	 * Each File is paired with the YamlConfiguration loaded from it; both stay null until
	 * initiateFiles runs, and nothing in this class saves a configuration back to its file, so a
	 * handler must call save on the pair to persist a change.
	 */
	private File playerData;
	private YamlConfiguration modifyPlayerData;
	
	private File staffStats;
	private YamlConfiguration modifyStaffStats;
	
	private File bannedIPs;
	private YamlConfiguration modifyBannedIPs;
	
	private File altAccounts;
	private YamlConfiguration modifyAltAccounts;
	
	private File playerNotes;
	private YamlConfiguration modifyPlayerNotes;
	
	private File staffLogin;
	private YamlConfiguration modifyStaffLogin;
	
	private File whitelist;
	private YamlConfiguration modifyWhitelist;
	
	/**
	 * Read when the object is built; onEnable only uses it to print the version.
	 */
	PluginDescriptionFile pdf = this.getDescription();
	
	  /**
	   * The single JDBC connection shared by every SQL helper; it stays null when MySQLEnabled is
	   * false, and each helper then throws inside its try block and returns its fallback value.
	   */
	  private Connection connection;
	  /**
	   * Connection settings and table names, filled from config keys by mysqlSetup; port is 0 if
	   * the Port key is absent, because getInt returns 0 for a missing key.
	   */
	  public String host;
	  public String database;
	  public String username;
	  public String password;
	  
	  /**
	   * Table names are joined straight into the SQL text, since a table name cannot be a
	   * statement parameter; each helper below uses one of them.
	   */
	  public String playerDataTable;
	  public String playerNotesTable;
	  public String altAccountsTable;
	  public String staffStatsTable;
	  public String bannedIPsTable;
	  public String whitelistTable;
	  public String staffLoginTable;
	  public int port;
	
	  /**
	   * COUNT(id) always returns exactly one row, so next() finds it; rows whose id is NULL are
	   * not counted. With three alt rows that have ids, the result is 3. Any failure prints the
	   * trace and gives 0.
	   */
	  public int getRowNumber() {
		    Connection con = this.getConnection();
		    // The statement is closed when the block ends, and closing it also closes the
		    // ResultSet it produced, as JDBC requires.
		    try (PreparedStatement getnum = con.prepareStatement("SELECT COUNT(id) FROM " + this.altAccountsTable)) {
		      ResultSet results = getnum.executeQuery();
		      results.next();
		      return results.getInt(1);
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		    return 0;
		  }
	  
	  /**
	   * Returns the uuid column of every player-data row whose ip equals the argument exactly. It
	   * returns an empty list on no match or on any error. No ORDER BY is used, so the order is
	   * whatever MySQL returns.
	   */
	  public List<String> getPlayersWithMatchingIps(String ipAddress) {
		    List<String> players = Lists.newArrayList();
		    Connection con = this.getConnection();
		    // uuid is the primary key of this table as created in mysqlSetup, so the list holds
		    // each UUID at most once.
		    try (PreparedStatement statement = con.prepareStatement("SELECT `uuid` FROM " + this.playerDataTable + " WHERE ip=?")) {
		      statement.setString(1, ipAddress);
		      ResultSet results = statement.executeQuery();
		      while (results.next()) {
		        players.add(results.getString("uuid"));
		      }
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		    return players;
		  }
	  
	  /**
	   * Overwrites all seven ban columns in one UPDATE, so the caller must pass a value for every
	   * one; passing a column's current value leaves it unchanged. If no row has this UUID, zero
	   * rows change and no error is raised.
	   */
	  public void unban(UUID uuid, String permban, String permbandate, String permbanreason, String permbannedby, String tempbanned, String tempbannedby, String tempbanreason) {
		  Connection con = this.getConnection();
			// perm_banned is varchar(6) and perm_ban_date varchar(20), so values passed for them
			// must fit; how MySQL treats longer strings depends on its SQL mode.
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET `perm_banned`=?, `perm_ban_date`=?, `perm_ban_reason`=?, `perm_banned_by`=?, `temp_banned`=?, `temp_banned_by`=?, `temp_ban_reason`=? WHERE `uuid`=?")) {
				statement.setString(1, permban);
				statement.setString(2, permbandate);
				statement.setString(3, permbanreason);
				statement.setString(4, permbannedby);
				statement.setString(5, tempbanned);
				statement.setString(6, tempbannedby);
				statement.setString(7, tempbanreason);
				statement.setString(8, uuid.toString());
				statement.executeUpdate();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Same shape as unban for the six mute columns; there is no mute date column, so only
	   * reasons, actors and flags are set, and an unknown UUID updates nothing.
	   */
	  public void unmute(UUID uuid, String permmuted, String permmutedby, String permmutereason, String tempmuted, String tempmutedby, String tempmutereason) {
		  Connection con = this.getConnection();
			// perm_muted is varchar(6) in the created table, so the value passed for it must fit
			// six characters.
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET `perm_muted`=?, `perm_muted_by`=?, `perm_mute_reason`=?, `temp_muted`=?, `temp_muted_by`=?, `temp_mute_reason`=? WHERE `uuid`=?")) {
				statement.setString(1, permmuted);
				statement.setString(2, permmutedby);
				statement.setString(3, permmutereason);
				statement.setString(4, tempmuted);
				statement.setString(5, tempmutedby);
				statement.setString(6, tempmutereason);
				statement.setString(7, uuid.toString());
				statement.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Reads the staff row for this UUID and returns its bans count. If no row exists, next()
	   * returns false and getInt throws, which is caught and gives 0. A SQL NULL in the column
	   * also reads as 0, so "no row", "no count" and "zero" all look alike to the caller.
	   */
	  public int getStaffBans(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.staffStatsTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("bans");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Works the same way as getStaffBans but reads the mutes column, with the same 0 for a
	   * missing row or an error.
	   */
	  public int getStaffMutes(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.staffStatsTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("mutes");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Works the same way as getStaffBans but reads the warns column.
	   */
	  public int getStaffWarns(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.staffStatsTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("warns");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Returns the stored password string exactly as it is in the row. A missing row or an error
	   * gives the literal "error", while a SQL NULL gives null, so callers must handle both.
	   */
	  public String getStaffPassword(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.staffLoginTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getString("password");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return "error";
	  }
	  
	  /**
	   * Writes an absolute count, not an increment; a caller that records one more ban reads the
	   * count first, for example 4, and then passes 5. An UPDATE never inserts, so a UUID without
	   * a staff row is left without one.
	   */
	  public void setStaffBans(UUID uuid, int bans) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.staffStatsTable + " SET bans=? WHERE uuid=?")) {
				statement.setInt(1, bans);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Absolute write of the mutes count for an existing staff row; no row is created for an
	   * unknown UUID.
	   */
	  public void setStaffMutes(UUID uuid, int mutes) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.staffStatsTable + " SET mutes=? WHERE uuid=?")) {
				statement.setInt(1, mutes);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Absolute write of the warns count for an existing staff row; no row is created for an
	   * unknown UUID.
	   */
	  public void setStaffWarns(UUID uuid, int warns) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.staffStatsTable + " SET warns=? WHERE uuid=?")) {
				statement.setInt(1, warns);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Stores the name given for an existing staff row; zero rows change if the UUID has no row.
	   */
	  public void setStaffIGN(UUID uuid, String ign) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.staffStatsTable + " SET ign=? WHERE uuid=?")) {
				statement.setString(1, ign);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Player-table counterpart of getStaffBans: no row, NULL or any error all give 0.
	   */
	  public int getBans(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("bans");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Reads the mutes column of the player row, with 0 for a missing row, NULL or any error.
	   */
	  public int getMutes(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("mutes");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Reads the warns column of the player row, with 0 for a missing row, NULL or any error.
	   */
	  public int getWarns(UUID uuid) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE uuid=?")) {
				statement.setString(1, uuid.toString());
				ResultSet results = statement.executeQuery();
				results.next();
				return results.getInt("warns");
			} catch(Exception e) {
				e.printStackTrace();
			}
			return 0;
	  }
	  
	  /**
	   * Returns the stored ip string; "error" on a missing row or an exception, and null if the
	   * column is SQL NULL. The column holds at most 20 characters.
	   */
	  public String getIP(UUID uuid) {
		  Connection con = this.getConnection();
		  try (PreparedStatement get = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE uuid=?")) {
		      get.setString(1, uuid.toString());
		      ResultSet results = get.executeQuery();
		      results.next();
		      return results.getString("ip");
		  } catch (Exception e) {
		      e.printStackTrace();
		  }
		  return "error";
	  }
	  
	  /**
	   * Absolute write of the player's bans count; callers that add one must read it with getBans
	   * first. An unknown UUID updates nothing.
	   */
	  public void setBans(UUID uuid, int bans) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET bans=? WHERE uuid=?")) {
				statement.setInt(1, bans);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Absolute write of the player's mutes count for an existing row.
	   */
	  public void setMutes(UUID uuid, int mutes) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET mutes=? WHERE uuid=?")) {
				statement.setInt(1, mutes);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Absolute write of the player's warns count for an existing row.
	   */
	  public void setWarns(UUID uuid, int warns) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET warns=? WHERE uuid=?")) {
				statement.setInt(1, warns);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Stores the given name on the player's row; it does not create the row if it is missing.
	   */
	  public void setIGN(UUID uuid, String ign) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET ign=? WHERE uuid=?")) {
				statement.setString(1, ign);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Sets all three counters in one statement, so pardon(uuid, 0, 0, 0) clears them together
	   * rather than in three separate updates.
	   */
	  public void pardon(UUID uuid, int bans, int mutes, int warns) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET `bans`=?, `mutes`=?, `warns`=? WHERE `uuid`=?")) {
				statement.setInt(1, bans);
				statement.setInt(2, mutes);
				statement.setInt(3, warns);
				statement.setString(4, uuid.toString());
				statement.executeUpdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * The WHERE clause uses UUID in capitals, which still matches the uuid column because MySQL
	   * column names are not case-sensitive. A missing row or an error returns the string "false",
	   * which the caller cannot tell apart from a stored "false"; a SQL NULL returns null.
	   */
	  public String getPermBan(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_banned");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Same lookup as getPermBan, reading perm_banned_by, with the same "false" fallback.
	   */
	  public String getPermBannedBy(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_banned_by");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Same lookup as getPermBan, reading perm_ban_reason; a missing row gives "false", not an
	   * empty reason.
	   */
	  public String getPermBanReason(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_ban_reason");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Same lookup as getPermBan, reading perm_ban_date, which is stored as a string of at most
	   * 20 characters.
	   */
	  public String getPermBanDate(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_ban_date");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Writes the perm_banned string, which must fit the varchar(6) column; an unknown UUID
	   * updates nothing.
	   */
	  public void setPermBan(UUID uuid, String ban) {	  
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_banned=? WHERE uuid=?")) {
				statement.setString(1, ban);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only perm_banned_by; the other ban columns keep their values.
	   */
	  public void setPermBannedBy(UUID uuid, String by) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_banned_by=? WHERE uuid=?")) {
				statement.setString(1, by);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only perm_ban_reason; the other ban columns keep their values.
	   */
	  public void setPermBanReason(UUID uuid, String reason) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_ban_reason=? WHERE uuid=?")) {
				statement.setString(1, reason);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Stores the date as the caller formats it; the column allows up to 20 characters.
	   */
	  public void setPermBanDate(UUID uuid, String time) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_ban_date=? WHERE uuid=?")) {
				statement.setString(1, time);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Same pattern as getPermBan for temp_banned: the stored string, null for SQL NULL, or
	   * "false" on a missing row or an error.
	   */
	  public String getTempBan(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_banned");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads temp_banned_by, with "false" for a missing row or an error.
	   */
	  public String getTempBannedBy(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_banned_by");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads temp_ban_reason, with "false" for a missing row or an error.
	   */
	  public String getTempBanReason(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_ban_reason");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Writes temp_banned as given; the column is varchar(255), so the value is not limited to
	   * six characters the way perm_banned is.
	   */
	  public void setTempBan(UUID uuid, String ban) {	  
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_banned=? WHERE uuid=?")) {
				statement.setString(1, ban);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only temp_banned_by for an existing row.
	   */
	  public void setTempBannedBy(UUID uuid, String by) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_banned_by=? WHERE uuid=?")) {
				statement.setString(1, by);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only temp_ban_reason for an existing row.
	   */
	  public void setTempBanReason(UUID uuid, String reason) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_ban_reason=? WHERE uuid=?")) {
				statement.setString(1, reason);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Reads perm_muted, with "false" for a missing row or an error and null for SQL NULL.
	   */
	  public String getPermMute(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_muted");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads perm_muted_by, with "false" for a missing row or an error.
	   */
	  public String getPermMutedBy(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_muted_by");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads perm_mute_reason, with "false" for a missing row or an error.
	   */
	  public String getPermMuteReason(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("perm_mute_reason");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Writes perm_muted, which must fit varchar(6); an unknown UUID updates nothing.
	   */
	  public void setPermMute(UUID uuid, String mute) {	  
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_muted=? WHERE uuid=?")) {
				statement.setString(1, mute);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only perm_muted_by for an existing row.
	   */
	  public void setPermMutedBy(UUID uuid, String by) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_muted_by=? WHERE uuid=?")) {
				statement.setString(1, by);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only perm_mute_reason for an existing row.
	   */
	  public void setPermMuteReason(UUID uuid, String reason) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET perm_mute_reason=? WHERE uuid=?")) {
				statement.setString(1, reason);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Reads temp_muted, with "false" for a missing row or an error and null for SQL NULL.
	   */
	  public String getTempMute(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_muted");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads temp_muted_by, with "false" for a missing row or an error.
	   */
	  public String getTempMutedBy(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_muted_by");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Reads temp_mute_reason, with "false" for a missing row or an error.
	   */
	  public String getTempMuteReason(UUID uuid) {  
			Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("SELECT * FROM " + this.playerDataTable + " WHERE UUID=?")) {
				statement.setString(1, uuid.toString());
				ResultSet res = statement.executeQuery();
				res.next();
				return res.getString("temp_mute_reason");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "false";
	  }
	  
	  /**
	   * Writes temp_muted as given, into a varchar(255) column, for an existing row.
	   */
	  public void setTempMute(UUID uuid, String mute) {	  
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_muted=? WHERE uuid=?")) {
				statement.setString(1, mute);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only temp_muted_by for an existing row.
	   */
	  public void setTempMutedBy(UUID uuid, String by) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_muted_by=? WHERE uuid=?")) {
				statement.setString(1, by);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	  
	  /**
	   * Writes only temp_mute_reason for an existing row.
	   */
	  public void setTempMuteReason(UUID uuid, String reason) {
		  Connection con = this.getConnection();
			try (PreparedStatement statement = con.prepareStatement("UPDATE " + this.playerDataTable + " SET temp_mute_reason=? WHERE uuid=?")) {
				statement.setString(1, reason);
				statement.setString(2, uuid.toString());
				statement.executeUpdate();
			} catch(Exception e) {
				e.printStackTrace();
			}
	  }
	
	public void mysqlSetup() {	
	    this.host = this.getConfig().getString("Host");
	    this.port = this.getConfig().getInt("Port");
	    this.database = this.getConfig().getString("Database");
	    this.username = this.getConfig().getString("Username");
	    this.password = this.getConfig().getString("Password");
	    
	    this.playerDataTable = this.getConfig().getString("PlayerDataTable");
	    this.playerNotesTable = this.getConfig().getString("PlayerNotesTable");
	    this.altAccountsTable = this.getConfig().getString("AltAccountsTable");
	    this.staffStatsTable = this.getConfig().getString("StaffStatsTable");
	    this.bannedIPsTable = this.getConfig().getString("BannedIPsTable");
	    this.whitelistTable = this.getConfig().getString("WhitelistTable");
	    this.staffLoginTable = this.getConfig().getString("StaffLoginTable");	
		try {
			// Holding the plugin's monitor means two callers cannot both find no connection and
			// each open one; the second sees the first one's open connection and returns.
			synchronized (this) {
				if (getConnection() != null && !getConnection().isClosed()) {
					return;
				}
				Bukkit.getConsoleSender().sendMessage(ChatColor.GREEN + "MySQL has been successfully connected!");
				// Loading the driver class by name lets DriverManager find a MySQL driver on older
				// JDBC setups; if the class is absent, the ClassNotFoundException below is printed
				// and no connection is set.
				Class.forName("com.mysql.jdbc.Driver");
				// The connection is stored before any table is created, so if a CREATE below
				// throws, the later tables are skipped but the connection stays set for the
				// helpers.
				setConnection(DriverManager.getConnection("jdbc:mysql://" + this.host + ":" + this.port + "/" + this.database, this.username, this.password));
				Connection con = this.getConnection();
				// Player table, one row per UUID: the counters are ints, the ban and mute flags
				// and details are strings, and perm flags are limited to 6 characters.
				PreparedStatement createpd = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.playerDataTable + "("
					      + "uuid varchar(255),"
					      + "ign varchar(255),"
					      + "warns int,"
					      + "mutes int,"
					      + "bans int,"
					      + "temp_muted varchar(255),"
					      + "temp_muted_by varchar(255),"
					      + "temp_mute_reason varchar(255),"
					      + "temp_banned varchar(255),"
					      + "temp_banned_by varchar(255),"
					      + "temp_ban_reason varchar(255),"
					      + "perm_muted varchar(6),"
					      + "perm_muted_by varchar(255),"
					      + "perm_mute_reason varchar(255),"
					      + "perm_banned varchar(6),"
					      + "perm_ban_date varchar(20),"
					      + "perm_banned_by varchar(255),"
					      + "perm_ban_reason varchar(255),"
					      + "ip varchar(20),"
					      + "PRIMARY KEY(uuid))");
				createpd.executeUpdate();
				
				// Alt-account rows are keyed by a string id of up to 10 characters, not by UUID,
				// so one UUID can appear in several rows; getRowNumber counts these ids.
				PreparedStatement createaa = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.altAccountsTable + "("
					      + "id varchar(10),"
					      + "ip varchar(20),"
					      + "uuid varchar(255),"
					      + "date varchar(20),"
					      + "PRIMARY KEY(id))");
				createaa.executeUpdate();
				
				// Staff statistics, one row per staff UUID, with the same three int counters as
				// the player table.
				PreparedStatement createss = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.staffStatsTable + "("
					      + "uuid varchar(255),"
					      + "ign varchar(255),"
					      + "warns int,"
					      + "mutes int,"
					      + "bans int,"
					      + "PRIMARY KEY(uuid))");
				createss.executeUpdate();
				
				// A single-column table whose primary key is the IP string, so each IP can be
				// stored only once and inserting it again fails.
				PreparedStatement createbi = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.bannedIPsTable + "("
					      + "ips varchar(20),"
					      + "PRIMARY KEY(ips))");
				createbi.executeUpdate();
				
				// Whitelist entries are UUID strings held as the primary key, so each is stored at
				// most once.
				PreparedStatement createwl = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.whitelistTable + "("
					      + "uuids varchar(255),"
					      + "PRIMARY KEY(uuids))");
				createwl.executeUpdate();
				
				// One password string per UUID, read by getStaffPassword.
				PreparedStatement createsl = con.prepareStatement("CREATE TABLE IF NOT EXISTS " + this.staffLoginTable + "("
					      + "uuid varchar(255),"
					      + "password varchar(255),"
					      + "PRIMARY KEY(uuid))");
				createsl.executeUpdate();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	  /**
	   * Returns the field as it is, with no reopen: null before mysqlSetup, and a closed
	   * connection is handed back unchanged.
	   */
	  public Connection getConnection()
	  {
	    return this.connection;
	  }

	  /**
	   * mysqlSetup is the only caller in this class.
	   */
	  public void setConnection(Connection connection) {
	    this.connection = connection;
	  }
	  
	  /**
	   * Tells a sender that is not a player, such as the console, MustBeAPlayer. Commands that need
	   * a player return at once when this is true.
	   */
	  public boolean notAPlayer(CommandSender sender) {
	    if (sender instanceof Player) {
	      return false;
	    }
	    // The Prefix and MustBeAPlayer values are joined and then & codes are turned into colors;
	    // if a key is missing, getString gives null and the text "null" appears in the message.
	    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("Prefix") + this.getConfig().getString("MustBeAPlayer")));
	    return true;
	  }
	
	/**
	 * Order matters here: the config is written and reloaded first, so the MySQL settings, the
	 * data files and every handler see current values; storage is set up next, and the handlers
	 * are registered last so none of them runs before the fields it uses exist.
	 */
	public void onEnable(){
		// Writes the bundled config.yml only if the file is absent; reloadConfig then reads
		// whatever is on disk.
		this.saveDefaultConfig();
		this.reloadConfig();
		System.out.println(" ");
		System.out.println(" ");
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&cStaff&7Core &ahas been &2&lenabled&a."));
		Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', "&6Version: " + ChatColor.YELLOW + pdf.getVersion()));
		System.out.println(" ");
		System.out.println(" ");
		// A missing MySQLEnabled key reads as false, so the connection stays null and the YAML
		// files are the only storage set up here.
		if (this.getConfig().getBoolean("MySQLEnabled")) {
			mysqlSetup();
		} else {
			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "All data is being sent to the correct .yml files, not your MySQL database!");
		}
		// The files are loaded whether or not MySQL is on; an IOException is only printed, so
		// registration still runs, and any files after the failing one keep null fields.
		try {
			initiateFiles();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getCommand returns null for a name not declared in plugin.yml, and setExecutor would
		// then throw and stop the rest of onEnable, so each of these names must be declared there.
		this.getCommand("screload").setExecutor(new SCReload(this));
		
		this.getCommand("clearchat").setExecutor(new ClearChat(this));
		
		this.getCommand("freeze").setExecutor(new Freeze(this));
		
		this.getCommand("invsee").setExecutor(new Invsee(this));
		
		this.getCommand("cps").setExecutor(new CPS(this));
		
		this.getCommand("randomplayer").setExecutor(new RandomPlayer(this));
		
		this.getCommand("vanish").setExecutor(new Vanish(this));
		
		this.getCommand("staffmode").setExecutor(new StaffMode(this));
		
		this.getCommand("revive").setExecutor(new Revive(this));
		
		this.getCommand("staff").setExecutor(new Staff(this));
		
		this.getCommand("report").setExecutor(new Report(this));
		
		this.getCommand("stopchat").setExecutor(new StopChat(this));
		
		this.getCommand("slowchat").setExecutor(new SlowChat(this));
		
		this.getCommand("chatfilter").setExecutor(new ChatFilter(this));
		
		this.getCommand("adfilter").setExecutor(new AdvertisementFilter(this));
		
		this.getCommand("warn").setExecutor(new Warn(this));
		
		this.getCommand("mute").setExecutor(new Mute(this));
		
		this.getCommand("unmute").setExecutor(new Unmute(this));
		
		this.getCommand("ban").setExecutor(new Ban(this));
		
		this.getCommand("unban").setExecutor(new Unban(this));
		
		this.getCommand("bmwinfo").setExecutor(new Bmwinfo(this));
		
		this.getCommand("bmwactivity").setExecutor(new Bmwactivity(this));
		
		this.getCommand("tempmute").setExecutor(new TempMute(this));
		
		this.getCommand("tempban").setExecutor(new TempBan(this));
		
		this.getCommand("kick").setExecutor(new Kick(this));
		
		this.getCommand("pardon").setExecutor(new Pardon(this));
		
		this.getCommand("follow").setExecutor(new Follow(this));
		
		this.getCommand("banip").setExecutor(new BanIP(this));
		
		this.getCommand("unbanip").setExecutor(new UnbanIP(this));
		
		this.getCommand("alts").setExecutor(new Alts(this));
		 
		this.getCommand("removewarns").setExecutor(new RemoveWarn(this));
		
		this.getCommand("removemutes").setExecutor(new RemoveMute(this));
		
		this.getCommand("removebans").setExecutor(new RemoveBan(this));
		
		this.getCommand("forcespawn").setExecutor(new ForceSpawn(this));
		
		this.getCommand("resetstats").setExecutor(new ResetStats(this));
		
		this.getCommand("notes").setExecutor(new Notes(this));
		
		this.getCommand("addnote").setExecutor(new AddNote(this));
		
		this.getCommand("removenote").setExecutor(new RemoveNote(this));
		
		this.getCommand("announce").setExecutor(new Announce(this));
		
		this.getCommand("login").setExecutor(new Login(this));
		
		this.getCommand("setpassword").setExecutor(new SetPassword(this));
		
		this.getCommand("staffchat").setExecutor(new AdminChat(this));
		
		this.getCommand("whitelist").setExecutor(new Whitelist(this));
		
		this.getCommand("unwhitelist").setExecutor(new Unwhitelist(this));
		
		this.getCommand("name").setExecutor(new Name(this));
		
		this.getCommand("staffhelp").setExecutor(new StaffHelp(this));
		
		// Listeners are registered with this plugin as owner, so Bukkit unregisters them when the
		// plugin is disabled; each receives the same shared instance.
		Bukkit.getPluginManager().registerEvents(new StartUp(this), this);
		
		Bukkit.getPluginManager().registerEvents(new VanishListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new StaffModeListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new FreezeListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new ReviveListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new CPSListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new StopChatListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new SlowChatListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new ChatMonitor(this), this);
		
		Bukkit.getPluginManager().registerEvents(new StaffListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new MuteListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new BanListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new TempBanListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new TempMuteListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new IPBanListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new AltsListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new CurrentlyBannedPlayer(this), this);
		
		Bukkit.getPluginManager().registerEvents(new ResetStatsListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new LoginListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new AdminChatListener(this), this);
		
		Bukkit.getPluginManager().registerEvents(new WhitelistListener(this), this);
		
	}
	
	/**
	 * This accessor and the six pairs like it return the objects loaded by initiateFiles, or null
	 * before it runs; a caller that edits a configuration saves it to the paired File.
	 */
	public YamlConfiguration playerData() {
		return modifyPlayerData;
	}
	
	public File getPlayerData() {
		return playerData;
	}
	
	public YamlConfiguration staffStats() {
		return modifyStaffStats;
	}
	
	public File getStaffStats() {
		return staffStats;
	}
	
	public YamlConfiguration bannedIPs() {
		return modifyBannedIPs;
	}
	
	public File getBannedIPs() {
		return bannedIPs;
	}
	
	public YamlConfiguration altAccounts() {
		return modifyAltAccounts;
	}
	
	public File getAltAccounts() {
		return altAccounts;
	}
	
	public YamlConfiguration playerNotes() {
		return modifyPlayerNotes;
	}
	
	public File getPlayerNotes() {
		return playerNotes;
	}
	
	public YamlConfiguration staffLogin() {
		return modifyStaffLogin;
	}
	
	public File getStaffLogin() {
		return staffLogin;
	}
	
	public YamlConfiguration whitelist() {
		return modifyWhitelist;
	}
	
	public File getWhitelist() {
		return whitelist;
	}
	
	/**
	 * Builds each data file in the data folder of the plugin named StaffCore, creates it empty if
	 * absent, and loads it. An empty file loads as an empty configuration. Calling this again
	 * replaces every configuration with a fresh copy from disk, so unsaved changes are lost.
	 */
	public void initiateFiles() throws IOException {
		// getPlugin returns null if no plugin is registered under the name StaffCore.
		// createNewFile does not make missing parent folders; here it runs after saveDefaultConfig
		// has written config.yml into the data folder, so that folder exists.
		playerData = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "playerData.yml");
		if(!playerData.exists()) {
			playerData.createNewFile();
		}
		// Loading happens after the file is created, so the configuration always has a backing
		// file to be saved to.
		modifyPlayerData = YamlConfiguration.loadConfiguration(playerData);
		
		staffStats = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "staffStats.yml");
		if(!staffStats.exists()) {
			staffStats.createNewFile();
		}
		modifyStaffStats = YamlConfiguration.loadConfiguration(staffStats);
		
		bannedIPs = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "bannedIPs.yml");
		if(!bannedIPs.exists()) {
			bannedIPs.createNewFile();
		}
		modifyBannedIPs = YamlConfiguration.loadConfiguration(bannedIPs);
		
		altAccounts = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "altAccounts.yml");
		if(!altAccounts.exists()) {
			altAccounts.createNewFile();
		}
		modifyAltAccounts = YamlConfiguration.loadConfiguration(altAccounts);
		
		playerNotes = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "playerNotes.yml");
		if(!playerNotes.exists()) {
			playerNotes.createNewFile();
		}
		modifyPlayerNotes = YamlConfiguration.loadConfiguration(playerNotes);
		
		staffLogin = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "staffLogin.yml");
		if(!staffLogin.exists()) {
			staffLogin.createNewFile();
		}
		modifyStaffLogin = YamlConfiguration.loadConfiguration(staffLogin);
		
		// The whitelist pair is loaded last; if an earlier createNewFile throws, this pair and any
		// other later ones stay null.
		whitelist = new File(Bukkit.getServer().getPluginManager().getPlugin("StaffCore").getDataFolder(), "whitelist.yml");
		if(!whitelist.exists()) {
			whitelist.createNewFile();
		}
		modifyWhitelist = YamlConfiguration.loadConfiguration(whitelist);
	}

}
