// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.event.block;

import org.bukkit.block.Block;

// Both block events here can be cancelled
public class BlockEvent {
	private Block block;
	private boolean cancelled;

	public BlockEvent(Block block) {
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
