// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
	private World world;
	/**
	 * Coordinates are int here. Bukkit's Location holds doubles.
	 */
	int x, y, z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Block getBlock() {
		return world.getBlockAt(x, y, z);
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
