// Stand-in for a Minecraft server, not Minecraft (see README.md): it loads the plug-in
// that plugin.yml names, as a server does, and takes players' actions as console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	// The plug-ins' log, printed on the console
	private static final Logger LOG = Logger.getLogger("Minecraft");
	static {
		LOG.setUseParentHandlers(false);
		LOG.addHandler(new Handler() {
			public void publish(LogRecord record) {
				System.out.println("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	private PluginManager pluginManager = new PluginManager();
	private HashMap<String, World> worlds = new HashMap<String, World>();
	// The world that console lines act in
	private World world = world("world");
	private HashMap<String, Player> players = new HashMap<String, Player>();
	private ArrayList<String> commands = new ArrayList<String>();
	private JavaPlugin plugin;

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	// The world of that name, made on first use
	private World world(String name) {
		if (!worlds.containsKey(name)) {
			worlds.put(name, new World());
		}
		return worlds.get(name);
	}

	// args: the plugins folder, "plugins" if none is given
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		// plugin.yml: "key: value" lines; an indented key with no value names a command
		HashMap<String, String> yml = new HashMap<String, String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(
				Server.class.getResourceAsStream("/plugin.yml"), StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim();
			String value = line.substring(colon + 1).trim();
			// plugin.yml is split at the first colon, not read as YAML as Bukkit does: quotes,
			// lists and deeper nesting are not understood, and any indented key left empty counts
			// as a command.
			if (!line.startsWith(" ")) {
				yml.put(key, value);
			} else if (value.isEmpty()) {
				server.commands.add(key.toLowerCase());
			}
		}
		in.close();

		String name = yml.get("name");
		server.plugin = (JavaPlugin) Class.forName(yml.get("main")).getDeclaredConstructor().newInstance();
		server.plugin.init(server, new PluginDescriptionFile(name, yml.get("version")),
				new File(args.length > 0 ? args[0] : "plugins", name));
		server.plugin.onEnable();

		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				server.run(line.trim().split("\\s+"));
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
		server.plugin.onDisable();
	}

	private void run(String[] w) throws ReflectiveOperationException {
		String action = w[0];
		if (action.equals("set")) {
			Block block = blockAt(w, 1);
			block.setType(Material.valueOf(w[4]));
			block.setData(w.length > 5 ? Byte.parseByte(w[5]) : 0);
		} else if (action.equals("world")) {
			world = world(w[1]);
		} else if (action.equals("look")) {
			Block block = blockAt(w, 1);
			System.out.println(block.getType() + ":" + block.getData());
		} else if (action.equals("join")) {
			Player player = new Player(w[1], blockAt(w, 2).getLocation(), BlockFace.valueOf(w[5]));
			players.put(w[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (action.equals("hold")) {
			player(w[1]).setItemInHand(new ItemStack(Material.valueOf(w[2]), 1));
		} else if (action.equals("click")) {
			pluginManager.callEvent(new PlayerInteractEvent(player(w[1])));
		} else if (action.equals("break")) {
			Block block = blockAt(w, 2);
			BlockBreakEvent event = new BlockBreakEvent(block, player(w[1]));
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				// The broken block drops itself with its data, so stone gives STONE and coal ore
				// COAL_ORE, where Minecraft drops cobblestone and coal.
				clear(block, new ItemStack(block.getType(), 1, block.getData()));
			}
		} else if (action.equals("decay")) {
			Block block = blockAt(w, 1);
			LeavesDecayEvent event = new LeavesDecayEvent(block);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				// Decaying leaves always drop one sapling here; in Minecraft a sapling drops only
				// by chance.
				clear(block, new ItemStack(Material.SAPLING, 1));
			}
		} else if (action.equals("orb")) {
			Player player = player(w[1]);
			PlayerExpChangeEvent event = new PlayerExpChangeEvent(Integer.parseInt(w[2]));
			pluginManager.callEvent(event);
			System.out.println(player.getName() + " gains " + event.getAmount() + " exp");
		} else if (action.equals("bar")) {
			Player player = player(w[1]);
			System.out.println(player.getName() + " level " + player.getLevel() + " exp " + player.getExp());
		} else if (action.equals("cmd")) {
			Player player = player(w[1]);
			// Only the commands that plugin.yml declares reach the plug-in
			if (commands.contains(w[2].toLowerCase())) {
				plugin.onCommand(player, new Command(), w[2], Arrays.copyOfRange(w, 3, w.length));
			} else {
				player.sendMessage("Unknown command.");
			}
		} else {
			System.out.println("Unknown line: " + action);
		}
	}

	private Block blockAt(String[] w, int i) {
		return world.getBlockAt(Integer.parseInt(w[i]), Integer.parseInt(w[i + 1]), Integer.parseInt(w[i + 2]));
	}

	private Player player(String name) {
		Player player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException("no player " + name + " has joined");
		}
		return player;
	}

	// The block drops its item and turns to AIR
	private void clear(Block block, ItemStack drop) {
		world.dropItemNaturally(block.getLocation(), drop);
		block.setType(Material.AIR);
		block.setData((byte) 0);
	}
}
