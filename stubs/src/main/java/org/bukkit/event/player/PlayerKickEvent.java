// Stand-in for the Bukkit API: a player is kicked; unless it is cancelled, he then quits.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {
  private boolean cancel;

  public PlayerKickEvent(Player player) {
    super(player);
  }

  public boolean isCancelled() {
    return cancel;
  }

  public void setCancelled(boolean cancel) {
    this.cancel = cancel;
  }
}
