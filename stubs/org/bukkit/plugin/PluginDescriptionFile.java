// Stand-in for the Bukkit API, not Minecraft (see README.md).
package org.bukkit.plugin;

// Name and version from plugin.yml
public class PluginDescriptionFile {
	private String name;
	private String version;

	public PluginDescriptionFile(String name, String version) {
		this.name = name;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
