// Stand-in for the game server's API: a world that keeps the entities spawned in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;

/**
 * A concrete class here, unlike Bukkit, where World is an interface.
 */
public class World {
    private final UUID uid;
    private final List<Entity> entities = new ArrayList<>();

    public World(UUID uid) {
        this.uid = uid;
    }

    public UUID getUID() {
        return uid;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
        entity.teleport(location);
        entities.add(entity);
        return entity;
    }
}
