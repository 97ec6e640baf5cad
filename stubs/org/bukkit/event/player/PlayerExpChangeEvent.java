// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.event.player;

public class PlayerExpChangeEvent {
	private int amount;

	public PlayerExpChangeEvent(int amount) {
		this.amount = amount;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
