// Stand-in for the game server's API: the server with its worlds and its scheduler.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final BukkitScheduler scheduler = new BukkitScheduler();
    protected final List<World> worlds = new ArrayList<>();

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(UUID uid) {
        for (World world : worlds) {
            if (world.getUID().equals(uid)) {
                return world;
            }
        }
        return null;
    }
}
