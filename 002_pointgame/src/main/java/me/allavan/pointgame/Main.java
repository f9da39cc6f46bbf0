/*
 * Awards points for breaking certain blocks and reports them through the /points command, keeping
 * every score in the plugin's config file under Player.<name>. On enable, the message templates
 * get defaults and the class registers itself as its own listener. Joins seed a zero score, block
 * breaks add a fixed amount per material, and the command reads the stored values back. Each score
 * change is saved to disk and then reloaded, so later reads see the latest totals.
 */
package me.allavan.pointgame;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	public FileConfiguration config;

	@Override
	public void onEnable() {
		// Defaults are written before listeners are registered, so no event or command runs
		// against a config lacking the message templates.
		loadConfiguration();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}
	/**
	 * This field initializer runs at construction, so plugin already refers to this instance by
	 * the time onEnable calls loadConfiguration.
	 */
	Plugin plugin = this;
	public void loadConfiguration() {
		plugin.getConfig().options().copyDefaults(true);
		String PointHave = "Messages.PlayerPoints";
		String PointSel = "Messages.PlayerSel";
		// addDefault only supplies values for keys absent from the file, so edited messages
		// survive; copyDefaults makes saveConfig write the defaults out.
		plugin.getConfig().addDefault(PointHave, "&aYou have: %Points% Points.");
		plugin.getConfig().addDefault(PointSel, "&a%PlayerName% has %Points% Points.");
		plugin.getConfig().options().copyDefaults(true);
		plugin.saveConfig();
	}	
	@EventHandler
	public void CheckConfig(PlayerJoinEvent e){
        Player p = e.getPlayer();
        // Only players without an entry are seeded, so rejoining keeps an existing score.
        if (!plugin.getConfig().contains("Player." + p.getName())) {
        	// The string "0" still reads as 0 through getInt when the first block is broken.
        	plugin.getConfig().set("Player." + p.getName(), "0");
        	plugin.saveConfig();
        	plugin.reloadConfig();
        }
	}
	@EventHandler
	public void GetPoints(BlockBreakEvent e) {
		Player p = e.getPlayer();
		// The first matching material wins; for example, a player at 120 breaking emerald ore ends
		// at 620, while unlisted blocks add nothing.
		if (e.getBlock().getType().equals(Material.STONE)) {
			// Reads the current total, adds the amount and writes it back as a number, replacing
			// the seeded string.
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 1);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.GOLD_ORE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 50);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.LAPIS_ORE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 75);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.DIAMOND_ORE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 100);
			plugin.saveConfig();
			plugin.reloadConfig();
		}else if (e.getBlock().getType().equals(Material.COAL_ORE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 1);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.OBSIDIAN)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 150);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.MOB_SPAWNER)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 250);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.EMERALD_ORE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 500);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.SANDSTONE)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 1);
			plugin.saveConfig();
			plugin.reloadConfig();
		} else if (e.getBlock().getType().equals(Material.DIRT)) {
			getConfig().set("Player." + p.getName(), getConfig().getInt("Player." + p.getName()) + 1);
			plugin.saveConfig();
			plugin.reloadConfig();
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Every branch below uses the sender's name as the score key, so non-player senders are
		// refused.
		if (!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.RED + "The console can't run the commands of the plugin!");
			return true;
		}
		Player p = (Player) sender;
			if (cmd.getName().equalsIgnoreCase("points")) {
				if(args.length == 0){
					// Reloading first lets edits to the message templates or scores in the file
					// show up without a restart.
					plugin.reloadConfig();
					String Points = getConfig().getString("Messages.PlayerPoints");
					String GetPoints = plugin.getConfig().getString("Player." + p.getName());
					Points = Points.replace("%Points%", GetPoints);
					Points = Points.replace("%PlayerName%", p.getName());
					// Colour translation runs after substitution, so & codes inside the inserted
					// values are coloured as well.
					Points = ChatColor.translateAlternateColorCodes('&',Points);
					p.sendMessage(Points);
					return true;
				}	
				else if (args.length == 1) {
					if(args[0].equalsIgnoreCase("help")) {
						p.sendMessage(ChatColor.GOLD + "+==========[ §aKnolpowerPoints §6]==========+");
						p.sendMessage(ChatColor.GOLD + "+ /points §a(Main Command)  "
								);
						p.sendMessage(ChatColor.GOLD + "+ /points playername §aSee points of player)"
								);
						p.sendMessage(ChatColor.GOLD + "+================[ §aV0.1§6]================+");
						return true;
				}else if(args.length == 1){
					if(args[0].equalsIgnoreCase("players")){
						for (Player list : Bukkit.getOnlinePlayers()) {
							plugin.reloadConfig();
							// The score is looked up by login name, while the display name is used
							// only as the label.
							p.sendMessage(ChatColor.GREEN + list.getDisplayName() + ": "+ChatColor.GRAY+getConfig().getString("Player." + list.getName()));
						}		
				return true;
				}
				if (args.length == 1 && args[0].equalsIgnoreCase("shop")) {
					p.sendMessage(ChatColor.GOLD + "+==========[ §aKnolpowerPoints §6]==========+");
					p.sendMessage(ChatColor.GOLD + "+ /points §a(Main Command)  "
							);
					p.sendMessage(ChatColor.GOLD + "+ /points playername §aSee points of player)"
							);
					p.sendMessage(ChatColor.GOLD + "+================[ §aV0.1§6]================+");
					return true;
				}
				}
			}
			}
		// Returning false makes Bukkit send the command's usage text, which happens for other
		// command names, two or more arguments, or an unknown single argument.
		return false; 
	}
}
