// Stand-in for the game server's API: a player, who is seen in the world and types commands.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    @Override
    public void sendMessage(String message) {
        System.out.println(message);
    }
}
