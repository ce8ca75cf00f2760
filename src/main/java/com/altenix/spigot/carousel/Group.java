package com.altenix.spigot.carousel;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.entity.minecart.RideableMinecart;
import org.bukkit.util.Vector;

public class Group {
    protected int carts_amount;
    protected float radius;
    protected Location location;
    protected float rotation;
    protected World world;
    protected Location carousel_location;
    List<RideableMinecart> carts = new ArrayList<>();

    Group(int carts_amount, float radius, Location location, World world, Location carousel_location){
        this.carousel_location = carousel_location;
        //Save amount of carts, the radius and the position
        this.carts_amount = carts_amount;
        this.radius = radius;
        this.location = location;
        //Get the start offset degree for every entity
        float offset = 360.0F / carts_amount;
        //initialize the startpoint of every entity
        float offset_progress = 0;
        //Spawn carts around the selected center
        for(int i = 0; carts_amount > i;i++)
        {
            //Get entityLocation
            Location loc = new Location(world, (Math.sin(Math.toRadians(offset_progress)) * radius) + location.getX(), location.getY() + 0.1, (Math.cos(Math.toRadians(offset_progress)) * radius) + location.getZ());
            carts.add(world.spawn(loc, RideableMinecart.class));
            //Increase offset_progress to spawn on the next spot
            offset_progress += offset;
        }
    }

    void update(Location location)
    {
        //Update and save location of the group center
        this.location = location;
        //Get the start offset degree for every entity
        float offset = 360.0F / carts_amount;
        //initialize the startpoint of every entity
        float offset_progress = 0;
        //Move carts relative to the selected center
        for(RideableMinecart cart : carts)
        {
            //get current vector velocity needed to be in position
            Vector vector = new Vector((Math.sin(Math.toRadians(offset_progress)) * radius) + location.getX() - cart.getLocation().getX(), (location.getY() + 0.1) - cart.getLocation().getY(), (Math.cos(Math.toRadians(offset_progress)) * radius) + location.getZ() - cart.getLocation().getZ());
            cart.setVelocity(vector);
            //Increase offset_progress to calculate position for the next entity
            offset_progress += offset;
        }
    }

    /*
    Loop through group and remove passengers and entities
     */
    void clean()
    {
        for(RideableMinecart cart : carts)
        {
            //Check if passenger is not null and if passenger is a player
            if(cart.getPassenger() != null && cart.getPassenger() instanceof Player)
            {
                cart.eject();
            }
            //Remove entity
            cart.remove();
        }
    }
}
