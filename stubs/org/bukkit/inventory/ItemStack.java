// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {
	private Material type;
	private int amount;
	private short data;

	public ItemStack(Material type, int amount, short data) {
		this.type = type;
		this.amount = amount;
		this.data = data;
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	/**
	 * A short here; Bukkit's getData returns MaterialData instead.
	 */
	public short getData() {
		return data;
	}
}
