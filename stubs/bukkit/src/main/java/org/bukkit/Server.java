// Stand-in for Bukkit's Server: the plugin manager and the players online.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final List<Player> online = new ArrayList<>();

    public PluginManager getPluginManager() { return pluginManager; }
    public Collection<? extends Player> getOnlinePlayers() { return online; }
    public void addPlayer(Player p) { online.add(p); }
}
