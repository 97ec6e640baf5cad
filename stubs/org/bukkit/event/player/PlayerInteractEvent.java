// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	public PlayerInteractEvent(Player player) {
		super(player);
	}
}
