// Stand-in for the game server's API: a minecart a player can ride.
package org.bukkit.entity.minecart;

import org.bukkit.entity.Entity;

public class RideableMinecart extends Entity {
}
