package com.altenix.spigot.carousel;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class CarouselPlatform {
    public int id;
    public float radius;
    public int groups_amount;
    public int group_size;
    public float group_radius;
    public float speed;
    public Location location;
    private List<Group> groups = new ArrayList<>();
    public float rotation;
    public float rotation_speed;

    /*
    Carousel platform handles the creation of a carousel out of minecart groups, the update method to rotate the carousel and the clean method to clean up all minecarts and all passengers
     */

    CarouselPlatform(float radius, int groups_amount, int group_size, float group_radius, Location location, float rotation_speed, int id) {
        //assign id for later use
        this.id = id;
        //Define radius of the carousel, amount of groups, size of every group and radius of every group, location to place carousel and rotation speed in degree / tick
        this.radius = radius;
        this.groups_amount = groups_amount;
        this.group_size = group_size;
        this.group_radius = group_radius;
        this.location = location;
        this.rotation_speed = rotation_speed;
        //Get the start offset degree for every group
        float offset = 360.0F / groups_amount;
        //initialize the startpoint of every group
        float offset_progress = 0;
        //Initialize every group
        for(int i = 0; groups_amount > i;i++)
        {
            //Get entityLocation
            Location loc = new Location(location.getWorld(), (Math.sin(Math.toRadians(offset_progress)) * radius) + location.getX(), location.getY(), (Math.cos(Math.toRadians(offset_progress)) * radius) + location.getZ());
            groups.add(new Group(group_size, group_radius, loc, location.getWorld(), location));
            //Increase offset_progress to spawn on the next spot
            offset_progress += offset;
        }
        System.out.println("Created carousel at: " + location.getBlockX() + " " +  location.getBlockY() + " " +  location.getBlockZ());
    }

    void update()
    {
        //Get the start offset degree for every group
        float offset = 360.0F / groups_amount;
        //initialize the startpoint of every group
        float offset_progress = 0;
        //update every group
        for(Group group : groups)
        {
            Location groupLocation = group.location;
            groupLocation.setX((Math.sin(Math.toRadians(offset_progress + rotation)) * radius) + location.getX());
            groupLocation.setY(location.getY());
            groupLocation.setZ((Math.cos(Math.toRadians(offset_progress + rotation)) * radius) + location.getZ());
            group.update(groupLocation);
            offset_progress += offset;
        }
    }

    /*
    This method removes and ejects every entity on the carousel
     */
    void clean()
    {
        for(Group group : groups)
        {
            group.clean();
        }
    }
}
