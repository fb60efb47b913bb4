// Stand-in for the Bukkit API: a player breaks a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent implements Cancellable {
  private final Block block;
  private boolean cancel;

  public BlockBreakEvent(Block block) {
    this.block = block;
  }

  public Block getBlock() {
    return block;
  }

  public boolean isCancelled() {
    return cancel;
  }

  public void setCancelled(boolean cancel) {
    this.cancel = cancel;
  }
}
