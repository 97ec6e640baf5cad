/*
 * Tracks each player's woodcutting and mining levels and experience as a Bukkit plugin, keeping
 * one comma-separated record per player in a DataStore, in the order name, woodcutting level,
 * woodcutting exp, mining level, mining exp, displayed skill. The store is loaded on enable and
 * saved on disable or by command. Block breaks and gold-axe clicks add experience, write the
 * record through saveTo, then call updateExp. That method re-reads the record, applies level-ups
 * and repaints the vanilla experience bar with one skill's progress. Handlers other than onJoin
 * parse the record without creating it, so they rely on the record made when the player joined.
 */
package quaradex.github.io;

import java.io.File;
import java.util.HashSet;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

import quaradex.github.io.util.DataStore;

/**
 * Serves as both the plugin and its own event listener, so every handler below shares the same
 * dataStorage instance.
 */
public class MRPG extends JavaPlugin implements Listener {
	private Logger log = Logger.getLogger("Minecraft");
	/**
	 * Assigned only in onEnable, so handlers and commands depend on onEnable having run first.
	 */
	public DataStore dataStorage;

	public void onEnable() {
		this.logMessage("Enabled.");

		// Registering this object is what makes the @EventHandler methods below receive events.
		getServer().getPluginManager().registerEvents(this, this);

		// Creates the plugin folder, and any missing parents, before the data file path inside it
		// is passed to DataStore.
		String pluginFolder = this.getDataFolder().getAbsolutePath();
		(new File(pluginFolder)).mkdirs();
		dataStorage = new DataStore(new File(pluginFolder + File.separator
				+ "MRPG-data.txt"));
		// Loading here, before any event can arrive, lets handlers read existing records right
		// away.
		dataStorage.load();
	}

	public void onDisable() {

		this.logMessage("Disabled.");
		// Writes the records changed since load; the saveStats command triggers the same save on
		// demand.
		dataStorage.save();
	}

	/**
	 * Prefixes each message with the plugin's name and version taken from its description file.
	 */
	public void logMessage(String msg) {

		PluginDescriptionFile pdFile = this.getDescription();
		log.info(pdFile.getName() + " " + pdFile.getVersion() + ": " + msg);

	}

	/**
	 * Parses the sender's record by splitting on commas, where index 0 is the name and indexes 1
	 * to 5 are the stats. The command label, compared without case, picks which skill summary to
	 * send.
	 */
	public boolean onCommand(CommandSender theSender, Command cmd,
			String commandLabel, String[] args) {

		// Assumes a record already exists under the sender's name; records are only created by
		// updateExp, which runs on join.
		int woodcuttingLevel = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(theSender.getName())).split(",")[1]);
		int woodcuttingExp = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(theSender.getName())).split(",")[2]);
		int miningLevel = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(theSender.getName())).split(",")[3]);
		int miningExp = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(theSender.getName())).split(",")[4]);
		// Find what thing is displaying, may be outdated.
		String displaying = dataStorage.read(
				dataStorage.findIndex(theSender.getName())).split(",")[5];

		// Experience needed grows by 12 per level: level 0 needs 20, level 5 needs 80, level 10
		// needs 140.
		int woodcuttingExpNeeded = woodcuttingLevel * 12 + 20;
		int miningExpNeeded = miningLevel * 12 + 20;

		if (commandLabel.equalsIgnoreCase("Woodcutting")) {
			theSender
					.sendMessage("Woodcutting can be trained by chopping down trees.");
			theSender.sendMessage("Your woodcutting level is "
					+ woodcuttingLevel + ".");
			theSender.sendMessage("Experience: " + woodcuttingExp + "/"
					+ woodcuttingExpNeeded + ".");

		}
		if (commandLabel.equalsIgnoreCase("Mining")) {
			theSender.sendMessage("Mining can be trained by mining Ores");
			theSender.sendMessage("Your mining level is " + miningLevel + ".");
			theSender.sendMessage("Experience: " + miningExp + "/"
					+ miningExpNeeded + ".");
		}

		if (commandLabel.equalsIgnoreCase("saveStats")) {
			dataStorage.save();
		}

		return false;
	}

	/**
	 * Builds the record in the same field order that every reader parses by index, so adding or
	 * reordering a field means changing each split index too. If findIndex returns -1 a new record
	 * is appended; otherwise the existing one is overwritten.
	 */
	public void saveTo(Player player, int woodcuttingLevel, int woodcuttingExp,
			int miningLevel, int miningExp, String displaying) {
		// Player does not yet have stats
		if (dataStorage.findIndex(player.getName()) == -1) {
			dataStorage.add(player.getName() + "," + woodcuttingLevel + ","
					+ woodcuttingExp + "," + miningLevel + "," + miningExp
					+ "," + displaying);
		} else {
			dataStorage.set(dataStorage.findIndex(player.getName()),
					player.getName() + "," + woodcuttingLevel + ","
							+ woodcuttingExp + "," + miningLevel + ","
							+ miningExp + "," + displaying);
		}

	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {

		PluginDescriptionFile pdFile = this.getDescription();
		event.getPlayer().sendMessage(
				"Welcome, this server is running " + pdFile.getName()
						+ " Version " + pdFile.getVersion());

		// Creates a default all-zero record for a first-time player and shows woodcutting on the
		// bar.
		updateExp(event.getPlayer(), "woodcutting");

	}

	/**
	 * Zeroing every vanilla experience gain leaves the bar showing only the skill progress set by
	 * updateExp.
	 */
	@EventHandler
	public void FreezeExp(PlayerExpChangeEvent event) {

		event.setAmount(0);
	}

	/**
	 * Expects skill to be "mining" or "woodcutting"; any other value still runs the level-up
	 * checks but leaves the bar unchanged.
	 */
	public void updateExp(Player targetPlayer, String skill) {

		// New records start at level 0 with 0 exp and display woodcutting.
		if (dataStorage.findIndex(targetPlayer.getName()) == -1) {
			dataStorage.add(targetPlayer.getName() + "," + 0 + "," + 0 + ","
					+ 0 + "," + 0 + "," + "woodcutting");
		}

		// Finds stats from the saved player
		int woodcuttingLevel = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(targetPlayer.getName())).split(
				",")[1]);
		int woodcuttingExp = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(targetPlayer.getName())).split(
				",")[2]);
		int miningLevel = Integer.parseInt(dataStorage.read(dataStorage
				.findIndex(targetPlayer.getName())).split(",")[3]);
		int miningExp = Integer.parseInt(dataStorage.read(
				dataStorage.findIndex(targetPlayer.getName())).split(",")[4]);
		// Find what thing is displaying, may be outdated.
		String displaying = dataStorage.read(
				dataStorage.findIndex(targetPlayer.getName())).split(",")[5];

		// Thresholds are computed once from the levels read above and are not recomputed after a
		// level-up in this call.
		int woodcuttingExpNeeded = woodcuttingLevel * 12 + 20;
		int miningExpNeeded = miningLevel * 12 + 20;

		// Start leveling cycle woodcutting
		if (woodcuttingExpNeeded <= woodcuttingExp) {

			// Only one level is gained per call and surplus exp is dropped. For example, level 0
			// with 22 exp becomes level 1 with 0 exp, not 2.
			woodcuttingExp = 0;
			woodcuttingLevel++;
			this.saveTo(targetPlayer, woodcuttingLevel, 0, miningLevel,
					miningExp, displaying);
			targetPlayer.sendMessage("Your woodcutting leveled up!");
		}
		// Start leveling cycle mining
		if (miningExpNeeded <= miningExp) {

			// When both skills level up in one call, this second save passes the already-zeroed
			// woodcutting locals, so the first save's result is kept.
			miningExp = 0;
			miningLevel++;
			this.saveTo(targetPlayer, woodcuttingLevel, woodcuttingExp,
					miningLevel, 0, displaying);
			targetPlayer.sendMessage("Your mining leveled up!");
		}

		if (skill.equals("mining")) {

			// The bar fill is exp divided by the threshold. For example, 30 exp at level 1 (needed
			// 32) gives 0.9375; after a level-up exp is 0, so the fill is 0 whatever the stale
			// threshold.
			float percentExp = miningExp
					/ (float) miningExpNeeded;
			targetPlayer.setExp(percentExp);
			targetPlayer.setLevel(miningLevel);
			// Saving the new displayed skill means the "Now displaying" message is sent only when
			// the shown skill changes.
			if (!displaying.equals("mining")) {

				targetPlayer.sendMessage("Now displaying mining.");
				this.saveTo(targetPlayer, woodcuttingLevel,
						woodcuttingExp, miningLevel, miningExp, "mining");
			}
		} else if (skill.equals("woodcutting")) {

			float percentExp = (float) woodcuttingExp
					/ woodcuttingExpNeeded;
			targetPlayer.setExp(percentExp);
			targetPlayer.setLevel(woodcuttingLevel);
			if (!displaying.equals("woodcutting")) {
				targetPlayer.sendMessage("Now displaying woodcutting.");
				this.saveTo(targetPlayer, woodcuttingLevel,
						woodcuttingExp, miningLevel, miningExp,
						"woodcutting");
			}
		}

	}

	/**
	 * Reads the breaker's whole record up front; every branch below updates the local copies,
	 * saves them, then lets updateExp re-read the record and handle level-ups.
	 */
	@EventHandler
	public void onBreak(BlockBreakEvent event) {

		// Finds stats from the saved player
		int woodcuttingLevel = Integer
				.parseInt(dataStorage.read(
						dataStorage.findIndex(event.getPlayer().getName()))
						.split(",")[1]);
		int woodcuttingExp = Integer
				.parseInt(dataStorage.read(
						dataStorage.findIndex(event.getPlayer().getName()))
						.split(",")[2]);
		int miningLevel = Integer
				.parseInt(dataStorage.read(
						dataStorage.findIndex(event.getPlayer().getName()))
						.split(",")[3]);
		int miningExp = Integer
				.parseInt(dataStorage.read(
						dataStorage.findIndex(event.getPlayer().getName()))
						.split(",")[4]);
		// Find what thing is displaying, may be outdated.
		String displaying = dataStorage.read(
				dataStorage.findIndex(event.getPlayer().getName()))
				.split(",")[5];

		Block block = event.getBlock();

		// Log data values 0 to 3 are handled as oak, spruce, birch and jungle, with level gates of
		// none, 15, 30 and 50 and rewards of 3, 5, 7 and 9 exp.
		if (block.getType() == Material.LOG) {
			Location Blocation = block.getLocation();

			// Oak wood; level 1
			if (block.getData() == 0) {
				woodcuttingExp += 3;
				saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
						miningLevel, miningExp, displaying);
				// Update the exp bar
				updateExp(event.getPlayer(), "woodcutting");
				// A log sitting on dirt or grass is the trunk base. The break is cancelled and the
				// block turned into a sapling, and a log with the same data value is dropped by
				// hand, since the cancelled break yields no drop of its own.
				if (Blocation.getBlock().getRelative(BlockFace.DOWN).getType() == Material.DIRT
						|| Blocation.getBlock().getRelative(BlockFace.DOWN)
								.getType() == Material.GRASS) {
					event.setCancelled(true);
					Blocation.getBlock().setType(Material.SAPLING);
					block.getWorld().dropItemNaturally(block.getLocation(),
							new ItemStack(Material.LOG, 1, block.getData()));
				}
			}
			// Spruce wood; level 15
			if (block.getData() == 1) {
				// Below the required level the break is cancelled, the block is set back to a log
				// and the player is told the level needed.
				if (woodcuttingLevel >= 15) {
					woodcuttingExp += 5;
					saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
							miningLevel, miningExp, displaying);
					// Update the exp bar
					updateExp(event.getPlayer(), "woodcutting");

					if (Blocation.getBlock().getRelative(BlockFace.DOWN)
							.getType() == Material.DIRT
							|| Blocation.getBlock().getRelative(BlockFace.DOWN)
									.getType() == Material.GRASS) {
						event.setCancelled(true);
						Blocation.getBlock().setType(Material.SAPLING);
						block.getWorld().dropItemNaturally(
								block.getLocation(),
								new ItemStack(Material.LOG, 1, block.getData()));
					}
				} else {
					event.setCancelled(true);
					block.getWorld().getBlockAt(Blocation)
							.setType(Material.LOG);
					event.getPlayer().sendMessage(
							"You need a woodcutting of atleast 15 to harvest spruce wood.");
				}

			}
			// Birch wood; Level 30
			if (block.getData() == 2) {

				if (woodcuttingLevel >= 30) {
					woodcuttingExp += 7;
					saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
							miningLevel, miningExp, displaying);
					// Update the exp bar
					updateExp(event.getPlayer(), "woodcutting");

					if (Blocation.getBlock().getRelative(BlockFace.DOWN)
							.getType() == Material.DIRT
							|| Blocation.getBlock().getRelative(BlockFace.DOWN)
									.getType() == Material.GRASS) {
						event.setCancelled(true);
						Blocation.getBlock().setType(Material.SAPLING);
						block.getWorld().dropItemNaturally(
								block.getLocation(),
								new ItemStack(Material.LOG, 1, block.getData()));
					}
				} else {
					event.setCancelled(true);
					block.getWorld().getBlockAt(Blocation)
							.setType(Material.LOG);
					event.getPlayer()
							.sendMessage(
									"You need a woodcutting of atleast 30 to harvest birch wood.");
				}
			}
			// Jungle wood; level 50
			if (block.getData() == 3) {

				if (woodcuttingLevel >= 50) {
					woodcuttingExp += 9;
					saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
							miningLevel, miningExp, displaying);
					// Update the exp bar
					updateExp(event.getPlayer(), "woodcutting");

					if (Blocation.getBlock().getRelative(BlockFace.DOWN)
							.getType() == Material.DIRT
							|| Blocation.getBlock().getRelative(BlockFace.DOWN)
									.getType() == Material.GRASS) {
						event.setCancelled(true);
						Blocation.getBlock().setType(Material.SAPLING);
						block.getWorld().dropItemNaturally(
								block.getLocation(),
								new ItemStack(Material.LOG, 1, block.getData()));
					}
				} else {
					event.setCancelled(true);
					block.getWorld().getBlockAt(Blocation)
							.setType(Material.LOG);
					event.getPlayer()
							.sendMessage(
									"You need a woodcutting of atleast 50 to harvest jungle wood.");
				}
			}
		}

		// Saplings cannot be broken
		if (block.getType() == Material.SAPLING) {
			// Saplings, including those planted by the trunk-base rule, cannot be broken.
			event.setCancelled(true);
		}

		// Stone has no level gate and gives 1 mining exp per block.
		if (block.getType() == Material.STONE) {

			miningExp++;
			saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
					miningLevel, miningExp, displaying);
			updateExp(event.getPlayer(), "mining");
		}

		// Ores are gated and rewarded in steps: coal needs 10 for 3 exp, iron 25 for 5, gold 40
		// for 7 and diamond 60 for 9. Below the gate, the break is cancelled and the ore restored.
		if (block.getType() == Material.COAL_ORE) {

			Location Blocation = block.getLocation();

			if (miningLevel >= 10) {
				miningExp += 3;
				saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
						miningLevel, miningExp, displaying);
				// Update the exp bar
				updateExp(event.getPlayer(), "mining");

			} else {
				event.setCancelled(true);
				block.getWorld().getBlockAt(Blocation)
						.setType(Material.COAL_ORE);
				event.getPlayer().sendMessage(
						"You need a mining of atleast 10 to harvest coal ore.");
			}

		}
		if (block.getType() == Material.IRON_ORE) {

			Location Blocation = block.getLocation();

			if (miningLevel >= 25) {
				miningExp += 5;
				saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
						miningLevel, miningExp, displaying);
				// Update the exp bar
				updateExp(event.getPlayer(), "mining");

			} else {
				event.setCancelled(true);
				block.getWorld().getBlockAt(Blocation)
						.setType(Material.IRON_ORE);
				event.getPlayer().sendMessage(
						"You need a mining of atleast 25 to harvest iron ore.");
			}

		}
		if (block.getType() == Material.GOLD_ORE) {

			Location Blocation = block.getLocation();

			if (miningLevel >= 40) {
				miningExp += 7;
				saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
						miningLevel, miningExp, displaying);
				// Update the exp bar
				updateExp(event.getPlayer(), "mining");

			} else {
				event.setCancelled(true);
				block.getWorld().getBlockAt(Blocation)
						.setType(Material.GOLD_ORE);
				event.getPlayer().sendMessage(
						"You need a mining of atleast 40 to harvest gold ore.");
			}

		}
		if (block.getType() == Material.DIAMOND_ORE) {

			Location Blocation = block.getLocation();

			if (miningLevel >= 60) {
				miningExp += 9;
				saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
						miningLevel, miningExp, displaying);
				// Update the exp bar
				updateExp(event.getPlayer(), "mining");

			} else {
				event.setCancelled(true);
				block.getWorld().getBlockAt(Blocation)
						.setType(Material.DIAMOND_ORE);
				event.getPlayer().sendMessage(
						"You need a mining of atleast 60 to harvest diamond ore.");
			}

		}

	}

	/**
	 * Cancelling the decay and then setting the block to air removes the leaves without the drops
	 * a natural decay would produce.
	 */
	@EventHandler
	public void onDecay(LeavesDecayEvent event) {

		event.setCancelled(true);
		event.getBlock().setType(Material.AIR);
	}

	/**
	 * Acts only while a gold axe is held and works on the block the player looks at. A null
	 * transparent set makes getTargetBlock treat only air as see-through, and 6 caps the reach in
	 * blocks.
	 */
	@EventHandler
	public void onSaw(PlayerInteractEvent event) {

		HashSet<Byte> transparent = null;

		if (event.getPlayer().getItemInHand().getType()
				.equals(Material.GOLD_AXE)) {

			Block block = event.getPlayer().getTargetBlock(transparent, 6);

			// Finds stats from the saved player
			int woodcuttingExp = Integer
					.parseInt(dataStorage
							.read(dataStorage.findIndex(event.getPlayer()
									.getName()))
							.split(",")[2]);
			int woodcuttingLevel = Integer
					.parseInt(dataStorage
							.read(dataStorage.findIndex(event.getPlayer()
									.getName()))
							.split(",")[1]);
			int miningLevel = Integer
					.parseInt(dataStorage
							.read(dataStorage.findIndex(event.getPlayer()
									.getName()))
							.split(",")[3]);
			int miningExp = Integer
					.parseInt(dataStorage
							.read(dataStorage.findIndex(event.getPlayer()
									.getName()))
							.split(",")[4]);
			// Find what thing is displaying, may be outdated.
			String displaying = dataStorage.read(
					dataStorage.findIndex(event.getPlayer().getName()))
					.split(",")[5];

			// A log on a piston becomes a wooden slab. Each of the four sides where the block
			// beside the piston is iron also turns the block beside the log into a slab and adds 1
			// exp, up to 4.
			if (block.getType() == Material.LOG
					&& block.getRelative(BlockFace.DOWN).getType() == Material.PISTON_BASE) {

				block.setType(Material.WOOD_STEP);

				if (block.getRelative(BlockFace.DOWN)
						.getRelative(BlockFace.WEST).getType() == Material.IRON_BLOCK) {

					block.getRelative(BlockFace.WEST).setType(
							Material.WOOD_STEP);
					woodcuttingExp++;
				}
				if (block.getRelative(BlockFace.DOWN)
						.getRelative(BlockFace.EAST).getType() == Material.IRON_BLOCK) {

					block.getRelative(BlockFace.EAST).setType(
							Material.WOOD_STEP);
					woodcuttingExp++;
				}
				if (block.getRelative(BlockFace.DOWN)
						.getRelative(BlockFace.NORTH).getType() == Material.IRON_BLOCK) {

					block.getRelative(BlockFace.NORTH).setType(
							Material.WOOD_STEP);
					woodcuttingExp++;
				}
				if (block.getRelative(BlockFace.DOWN)
						.getRelative(BlockFace.SOUTH).getType() == Material.IRON_BLOCK) {

					block.getRelative(BlockFace.SOUTH).setType(
							Material.WOOD_STEP);
					woodcuttingExp++;
				}
			}

			// Planks or a double slab on a piston are turned into 8 dropped sticks, removed, and
			// give 1 exp.
			if ((block.getType() == Material.WOOD || block.getType() == Material.WOOD_DOUBLE_STEP)
					&& block.getRelative(BlockFace.DOWN).getType() == Material.PISTON_BASE) {

				block.getWorld().dropItemNaturally(block.getLocation(),
						new ItemStack(Material.STICK, 8));
				block.setType(Material.AIR);
				woodcuttingExp++;
			}
			// Saves and refreshes the bar on every gold-axe interaction, even when no saw layout
			// matched and exp is unchanged.
			saveTo(event.getPlayer(), woodcuttingLevel, woodcuttingExp,
					miningLevel, miningExp, displaying);
			// Update the exp bar
			updateExp(event.getPlayer(), "woodcutting");

		}

	}

}
