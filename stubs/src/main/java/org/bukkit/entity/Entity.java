// Stand-in for the game server's API: an entity in a world, with its velocity and its rider.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public abstract class Entity {
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity passenger;

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location.clone();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public Entity getPassenger() {
        return passenger;
    }

    public void setPassenger(Entity passenger) {
        this.passenger = passenger;
    }

    // Takes this entity's rider off; false when it has none.
    public boolean eject() {
        boolean had = passenger != null;
        passenger = null;
        return had;
    }

    // Takes the rider off and this entity out of its world.
    public void remove() {
        eject();
        getWorld().getEntities().remove(this);
    }
}
