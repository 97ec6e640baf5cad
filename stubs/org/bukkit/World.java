// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit;

import java.util.HashMap;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

// Blocks by x y z; AIR where nothing was set
public class World {
	private HashMap<String, Block> blocks = new HashMap<String, Block>();

	public Block getBlockAt(int x, int y, int z) {
		String key = x + " " + y + " " + z;
		Block block = blocks.get(key);
		if (block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}

	// The block of this world at the location's x y z
	public Block getBlockAt(Location location) {
		return getBlockAt(location.x, location.y, location.z);
	}

	/**
	 * This only prints the drop. Bukkit spawns an item in the world.
	 */
	public void dropItemNaturally(Location location, ItemStack item) {
		System.out.println("drop " + item.getType() + ":" + item.getData() + " x"
				+ item.getAmount() + " at " + location);
	}
}
