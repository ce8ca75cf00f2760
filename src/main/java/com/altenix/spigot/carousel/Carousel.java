package com.altenix.spigot.carousel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class Carousel extends JavaPlugin {

     public final String CAROUSELS_FILE = "plugins/Carousel/Carousels.json";
    private List<CarouselPlatform> carousels = new ArrayList<>();

    // Fired when plugin is first enabled
    @Override
    public void onEnable() {

        //Start BukkitScheduler to trigger the update method for every CarouselPlatform once per tick
        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
        scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run()
            {
                for (CarouselPlatform carousel : carousels)
                {
                    //update every entity and entity group on the platform
                    carousel.update();
                    //increase rotation with the preset rotation speed
                    carousel.rotation += carousel.rotation_speed;
                }
            }
        }, 0L, 1L);

        //JSON parser object to parse data
        JSONParser jsonParser = new JSONParser();

        //On a new server, put the empty carousels file in place before reading it
        if(!new File(CAROUSELS_FILE).exists()) saveResource("Carousels.json", false);

        try(FileReader reader = new FileReader(CAROUSELS_FILE)) {
            //Read JSON file
            JSONObject jsonObject = (JSONObject) jsonParser.parse(reader);
            JSONArray records = (JSONArray) jsonObject.get("Carousels");

            //Iterate through every carousel in the JSON file
            for(int i = 0; i< records.size(); i++){
                JSONObject carousel = (JSONObject) records.get(i);
                Long longId = (Long) carousel.get("id");
                int id = longId.intValue();
                String worldUuidString = (String)carousel.get("worldId");
                UUID worldUuid = UUID.fromString(worldUuidString);
                Double x = (Double) carousel.get("x");
                Double y = (Double) carousel.get("y");
                Double z = (Double) carousel.get("z");
                Double radius = (Double) carousel.get("radius");
                Long groupCount = (Long) carousel.get("groupCount");
                Long groupSize = (Long) carousel.get("groupSize");
                Double groupRadius = (Double) carousel.get("groupRadius");
                Double rotationSpeed = (Double) carousel.get("rotationSpeed");
                //create and add the carousel to the current list of carousels
                carousels.add(new CarouselPlatform(radius.floatValue(), groupCount.intValue(), groupSize.intValue(), groupRadius.floatValue(), new Location(Bukkit.getWorld(worldUuid), x.floatValue(), y.floatValue(), z.floatValue()), rotationSpeed.floatValue(), id));
            }
            //write back to the file
            try(Writer out = new BufferedWriter(new FileWriter(CAROUSELS_FILE)))
            {
                out.write(jsonObject.toString());
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Carousel plugin by JaneDoe enabled");
    }

    /*
    Removes all carousel groups and clears the list of carousels.
     */
    public void cleanAll()
    {
        for(CarouselPlatform carousel : carousels)
        {
            carousel.clean();
        }
        //clear carousels
        carousels.clear();
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        //Check if command is ours
        if(cmd.getName().equalsIgnoreCase("carousel"))
        {
            //Send command list
            if(args.length == 0)
            {
                sender.sendMessage("List of commands:");
                sender.sendMessage("/carousel");
                sender.sendMessage("/carousel list");
                sender.sendMessage("/carousel create");
                sender.sendMessage("/carousel reset");
                sender.sendMessage("/carousel remove");
            }
            //Reset a carousel: spawn its carts again where they started
            if(args.length > 0 && args[0].equalsIgnoreCase("reset"))
            {
                if(args.length == 1)
                {
                    sender.sendMessage("Reset a carousel. Either type /carousel reset all or type /carousel reset <id>");
                }
                if(args.length == 2)
                {
                    //walk through each carousel
                    ListIterator<CarouselPlatform> it = carousels.listIterator();
                    while(it.hasNext())
                    {
                        CarouselPlatform carousel = it.next();
                        //check if all are reset or the id matches
                        if(args[1].equalsIgnoreCase("all") || String.valueOf(carousel.id).equals(args[1]))
                        {
                            //remove the carts and create the carousel again from its values, with rotation 0
                            carousel.clean();
                            it.set(new CarouselPlatform(carousel.radius, carousel.groups_amount, carousel.group_size, carousel.group_radius, carousel.location, carousel.rotation_speed, carousel.id));
                        }
                    }
                    sender.sendMessage("Carousel reset");
                }
            }
            //Remove a carousel
            if(args.length > 0 && args[0].equalsIgnoreCase("remove"))
            {
                if(args.length == 1)
                {
                    sender.sendMessage("Remove a carousel. Type /carousel remove <id>");
                }
                if(args.length == 2)
                {
                    //walk through each carousel
                    ListIterator<CarouselPlatform> it = carousels.listIterator();
                    while(it.hasNext())
                    {
                        CarouselPlatform carousel = it.next();
                        //check if id matches
                        if(String.valueOf(carousel.id).equals(args[1]))
                        {
                            //remove carousel and remove from list
                            carousel.clean();
                            it.remove();
                            //JSON parser object to parse read file
                            JSONParser jsonParser = new JSONParser();

                            try(FileReader reader = new FileReader(CAROUSELS_FILE)) {
                                //Read JSON file
                                JSONObject jsonObject = (JSONObject) jsonParser.parse(reader);
                                JSONArray records = (JSONArray) jsonObject.get("Carousels");

                                //Iterate through every carousel in the JSON file
                                for (int i = 0; i < records.size(); i++) {
                                    JSONObject carouselObject = (JSONObject) records.get(i);
                                    Long longId = (Long) carouselObject.get("id");
                                    int id = longId.intValue();
                                    //check if id matches
                                    if(id == Integer.parseInt(args[1]))
                                    {
                                        //remove
                                        records.remove(i);
                                    }
                                }
                                //write back to the file
                                try(Writer out = new BufferedWriter(new FileWriter(CAROUSELS_FILE)))
                                {
                                    out.write(jsonObject.toString());
                                }
                                catch(IOException e)
                            {
                                e.printStackTrace();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                           }
                        }
                    }
                }
            }
            //Clean command to remove all minecarts
            if(args.length > 0 && args[0].equalsIgnoreCase("clean"))
            {
                System.out.println("Cleaning all carousels");
                cleanAll();


            }
            //List command to show every carousel
            if(args.length == 1 && args[0].equalsIgnoreCase("list"))
            {
                sender.sendMessage("List of all carousels:");
                for(CarouselPlatform carousel : carousels)
                {
                    sender.sendMessage("Id: " + carousel.id + " X: " + carousel.location.getX() + " Y: " + carousel.location.getY() + " Z: " + carousel.location.getZ());
                    sender.sendMessage("Radius: " + carousel.radius + " Amount of groups: " + carousel.groups_amount + " Group Size:" + carousel.group_size + " Group Radius: " + carousel.group_radius + " Rotation Speed: " + carousel.rotation_speed );
                    sender.sendMessage("");
                }
            }
            //Create a carousel
            if(args.length > 0 && args[0].equalsIgnoreCase("create"))
            {
                //Check if sender is a player, otherwise return " command only by player" message
                if (sender instanceof Player)
                {
                    //Check amount of arguments and that they are numbers, return error message if not
                    if(args.length == 6 && isNumeric(args))
                    {
                        //Safe conversion from CommandSender to Player
                        Player player = (Player)sender;
                        //Check if any value is too high, to avoid creating far too many minecarts
                       if(!(Float.parseFloat(args[1]) > 100) && Integer.parseInt(args[2]) <= 100 && Integer.parseInt(args[3]) <= 100 && !(Float.parseFloat(args[4]) > 100) && !(Float.parseFloat(args[5]) > 100))
                       {
                           //create carousel
                           Random rand = new Random();
                           int id = rand.nextInt(1000000000) + 1;
                           carousels.add( new CarouselPlatform(Float.parseFloat(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3]), Float.parseFloat(args[4]), player.getLocation(), Float.parseFloat(args[5]), id));
                           sender.sendMessage("Carousel created");

                           //JSON parser object to parse read file
                           JSONParser jsonParser = new JSONParser();

                           try(FileReader reader = new FileReader(CAROUSELS_FILE)) {
                               //Read JSON file
                               JSONObject jsonObject = (JSONObject) jsonParser.parse(reader);
                               JSONArray records = (JSONArray) jsonObject.get("Carousels");

                               //Create carousel object, add it to JSONArray and save to file
                               JSONObject carouselObj = new JSONObject();
                               carouselObj.put("id", id);
                               carouselObj.put("worldId", player.getWorld().getUID().toString());
                               carouselObj.put("x", player.getLocation().getX());
                               carouselObj.put("y", player.getLocation().getY());
                               carouselObj.put("z", player.getLocation().getZ());
                               carouselObj.put("radius", Float.parseFloat(args[1]));
                               carouselObj.put("groupCount", Integer.parseInt(args[2]));
                               carouselObj.put("groupSize", Integer.parseInt(args[3]));
                               carouselObj.put("groupRadius", Float.parseFloat(args[4]));
                               carouselObj.put("rotationSpeed", Float.parseFloat(args[5]));
                               records.add(carouselObj);

                               //write back to the file
                               try(Writer out = new BufferedWriter(new FileWriter(CAROUSELS_FILE)))
                               {
                                   out.write(jsonObject.toString());
                               }
                               catch(IOException e)
                               {
                                   e.printStackTrace();
                               }


                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                       }
                       else
                       {
                           //inform player and return
                           sender.sendMessage("To avoid server crashes, no values can be larger than 100. Please keep all values below 100 to create a carousel");
                           return false;
                       }
                    }
                    else
                    {
                        //Inform player and return
                        sender.sendMessage("To create a carousel, please specify radius, amount of groups, group size, group radius and rotation speed");
                        sender.sendMessage("Example: /carousel create 10.5 5 6 2.7 0.4");
                    }
                }
                else
                {
                    sender.sendMessage("Command can only be executed by a player");
                }
            }
            return true;
            }
        return false;
    }

    /*
    Checks that the create values are numbers: radius, group radius and rotation speed may be decimal, group count and group size whole
     */
    private boolean isNumeric(String[] args)
    {
        try
        {
            Float.parseFloat(args[1]);
            Integer.parseInt(args[2]);
            Integer.parseInt(args[3]);
            Float.parseFloat(args[4]);
            Float.parseFloat(args[5]);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }

    // Fired when plugin is disabled
    @Override
    public void onDisable() {
        cleanAll();
        System.out.println("Carousel plugin by JaneDoe disabled");
    }
}
