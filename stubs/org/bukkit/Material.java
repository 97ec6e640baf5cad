// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, LOG, LEAVES, SAPLING, WOOD, WOOD_STEP, WOOD_DOUBLE_STEP, PISTON_BASE,
	IRON_BLOCK, COAL_ORE, IRON_ORE, GOLD_ORE, DIAMOND_ORE, GOLD_AXE, STICK
}
