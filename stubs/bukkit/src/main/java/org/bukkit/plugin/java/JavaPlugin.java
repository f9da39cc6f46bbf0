// Stand-in for Bukkit's JavaPlugin: its name, data folder and config.yml there.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the host before onEnable. */
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public String getName() { return name; }
    public File getDataFolder() { return dataFolder; }

    public void onEnable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    @Override public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public void saveConfig() { getConfig().save(new File(dataFolder, "config.yml")); }

    /**
     * Keeps the earlier defaults and options and reads no bundled config.yml, unlike Bukkit, which
     * takes the defaults from the jar's config.yml.
     */
    @Override public void reloadConfig() {
        FileConfiguration fresh = new FileConfiguration(config);
        fresh.load(new File(dataFolder, "config.yml"));
        config = fresh;
    }
}
