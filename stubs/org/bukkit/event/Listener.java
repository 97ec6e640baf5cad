// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.event;

public interface Listener {
}
