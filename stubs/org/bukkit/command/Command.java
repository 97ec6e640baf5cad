// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.command;

// A command that plugin.yml declares
public class Command {
}
