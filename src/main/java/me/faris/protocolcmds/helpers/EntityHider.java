package me.faris.protocolcmds.helpers;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hides entities from single observers: a hidden entity is destroyed on the observer's client, and
 * every later packet about it is withheld from that observer alone.
 */
public class EntityHider {
    // Packets about an entity, whose first integer field is the entity id: spawn player, spawn mob
    // and relative move.
    private static final Integer[] ENTITY_PACKETS = { 20, 24, 31 };
    
    /**
     * Which entities an observer sees.
     */
    public enum Policy {
        // Every entity is visible to an observer until it is hidden from him.
        BLACKLIST
    }
    
    // Ids of the entities hidden from each observer, by the observer's entity id
    private Map<Integer, Set<Integer>> hiddenEntities = new HashMap<Integer, Set<Integer>>();
    
    private ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
    
    public EntityHider(Plugin plugin, Policy policy) {
        this.protocolManager.addPacketListener(new PacketAdapter(plugin, ConnectionSide.SERVER_SIDE, ENTITY_PACKETS) {
            @Override
            public void onPacketSending(PacketEvent event) {
                // Only this observer's copy of the packet is cancelled, so others still receive
                // it. Any observer who is sent one of these packets gets an empty set here.
                if (getHiddenEntities(event.getPlayer()).contains(event.getPacket().getIntegers().read(0))) {
                    event.setCancelled(true);
                }
            }
        });
    }
    
    /**
     * Hiding an entity twice sends only one destroy packet, because add returns false the second
     * time.
     */
    public void hideEntity(Player observer, Entity entity) {
        // An observer is never hidden from himself.
        if (observer.getEntityId() != entity.getEntityId() && getHiddenEntities(observer).add(entity.getEntityId())) {
            PacketContainer destroyEntity = this.protocolManager.createPacket(29);
            destroyEntity.getIntegerArrays().write(0, new int[] { entity.getEntityId() });
            
            try {
                this.protocolManager.sendServerPacket(observer, destroyEntity);
            } catch (InvocationTargetException ex) {
                // A failed send is only printed, and the id stays in the hidden set.
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * The id is removed before the update, or the listener would withhold the spawn packets that
     * redraw the entity. Showing an entity that was never hidden sends nothing.
     */
    public void showEntity(Player observer, Entity entity) {
        if (getHiddenEntities(observer).remove(entity.getEntityId())) {
            this.protocolManager.updateEntity(entity, Arrays.asList(observer));
        }
    }
    
    /**
     * Observers are keyed by entity id, and each gets a set on first use.
     */
    private Set<Integer> getHiddenEntities(Player observer) {
        if (!this.hiddenEntities.containsKey(observer.getEntityId())) {
            this.hiddenEntities.put(observer.getEntityId(), new HashSet<Integer>());
        }
        return this.hiddenEntities.get(observer.getEntityId());
    }
}
