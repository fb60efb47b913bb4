package me.faris.protocolcmds.helpers;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ConnectionSide;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Hides players from the player list: each client is sent a player info packet (id 201) that takes
 * a hidden player off, and every later one that would list him again is withheld.
 */
public class HidePlayerList {
    // Names of the players hidden from the player list
    private Set<String> hiddenPlayers = new HashSet<String>();
    
    private ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
    
    public HidePlayerList(Plugin plugin) {
        // The first string field is the listed name, the first boolean whether he is listed.
        this.protocolManager.addPacketListener(new PacketAdapter(plugin, ConnectionSide.SERVER_SIDE, 201) {
            @Override
            public void onPacketSending(PacketEvent event) {
                PacketContainer packet = event.getPacket();
                
                // Only packets that list a player are withheld, so the removal sent by hidePlayer
                // still gets through. Names must match exactly, case included.
                if (packet.getBooleans().read(0) && hiddenPlayers.contains(packet.getStrings().read(0))) {
                    event.setCancelled(true);
                }
            }
        });
    }
    
    public boolean isHidden(Player player) {
        return this.hiddenPlayers.contains(player.getName());
    }
    
    public void hidePlayer(Player player) {
        // Hiding a name that is already hidden sends the removal again.
        this.hiddenPlayers.add(player.getName());
        this.sendPlayerInfo(player, false);
    }
    
    public void showPlayer(Player player) {
        // The name must be removed before the packet is sent, or the listener would withhold the
        // packet that lists him again.
        this.hiddenPlayers.remove(player.getName());
        this.sendPlayerInfo(player, true);
    }
    
    /*
     * Send every online client a player info packet that lists the player, or takes him off.
     */
    private void sendPlayerInfo(Player player, boolean online) {
        // Every online player receives it, including the named player when he is online, so he
        // also leaves his own list.
        for (Player onlineP : player.getServer().getOnlinePlayers()) {
            PacketContainer packet = this.protocolManager.createPacket(201);
            packet.getStrings().write(0, player.getName());
            packet.getBooleans().write(0, online);
            
            try {
                this.protocolManager.sendServerPacket(onlineP, packet);
            } catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
        }
    }
}
