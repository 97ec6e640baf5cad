// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public class Player implements CommandSender {
	private String name;
	private Location location;
	private BlockFace facing;
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);
	private float exp;
	private int level;

	public Player(String name, Location location, BlockFace facing) {
		this.name = name;
		this.location = location;
		this.facing = facing;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		this.itemInHand = item;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// The first block that is not AIR where the player faces, else the last in reach;
	// AIR is the only block seen through
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		Block block = location.getBlock();
		for (int i = 0; i < maxDistance; i++) {
			block = block.getRelative(facing);
			if (block.getType() != Material.AIR) {
				break;
			}
		}
		return block;
	}
}
