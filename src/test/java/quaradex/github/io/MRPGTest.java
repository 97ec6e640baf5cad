/*
 * Drives the plug-in end to end: each test feeds console lines to Server.main over a fresh
 * temporary plugins folder, then checks what was printed and the stats file the plug-in keeps in
 * MRPG/MRPG-data.txt. run swaps System.in and System.out for the call and restores them in a
 * finally block, so a failed start still leaves later tests on the real streams. The string form
 * of run ends the input with stop, so main calls onDisable before the test reads the file. saved
 * writes a stats file first, so a test can start from given levels and exp.
 */
package quaradex.github.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each feature of MRPG through the stand-in server, started as main does
public class MRPGTest {
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	private File data() {
		// Server.main gives the plug-in the plugins root plus the name from plugin.yml as its data
		// folder, so this path only matches while that name is MRPG.
		return new File(plugins.getRoot(), "MRPG" + File.separator + "MRPG-data.txt");
	}

	// A saved game: the stats file before the start
	private void saved(String line) throws IOException {
		// The plug-in's folder does not exist before the first start, and Files.write does not
		// make parent folders.
		data().getParentFile().mkdirs();
		Files.write(data().toPath(), Arrays.asList(line));
	}

	private String stats() throws IOException {
		return new String(Files.readAllBytes(data().toPath())).trim();
	}

	private String run(InputStream console) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(console);
		System.setOut(new PrintStream(printed, true));
		try {
			Server.main(new String[] { plugins.getRoot().getPath() });
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	private String run(String... lines) throws Exception {
		// For run("a", "b") the console reads "a\nb\nstop\n".
		return run(new ByteArrayInputStream((String.join("\n", lines) + "\nstop\n").getBytes()));
	}

	@Test
	public void startAndStopKeepStats() throws Exception {
		String out = run("join Ann 0 65 0 NORTH", "set 0 65 1 LOG", "break Ann 0 65 1");
		assertTrue(out.startsWith("[INFO] MRPG 1.0: Enabled."));
		assertTrue(out.endsWith("[INFO] MRPG 1.0: Disabled.\n"));
		assertEquals("Ann,0,3,0,0,woodcutting", stats());
		out = run("join Ann 0 65 0 NORTH", "cmd Ann woodcutting");
		assertTrue(out.contains("[Ann] Experience: 3/20."));
		// A file that could not be read is not saved over
		byte[] latin1 = "Zo\u00eb,5,10,0,0,woodcutting\n".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(data().toPath(), latin1);
		run("join Ann 0 65 0 NORTH", "cmd Ann saveStats");
		assertArrayEquals(latin1, Files.readAllBytes(data().toPath()));
	}

	@Test
	public void joinWelcomesAndShowsWoodcutting() throws Exception {
		saved("Bob,3,14,5,0,mining");
		String out = run("join Ann 0 65 0 NORTH", "bar Ann", "join Bob 0 65 0 NORTH", "bar Bob");
		assertTrue(out.contains("[Ann] Welcome, this server is running MRPG Version 1.0"));
		assertTrue(out.contains("Ann level 0 exp 0.0"));
		// Bob's saved display was mining and joining switches it to woodcutting; the bar shows
		// 14/56 = 0.25, since level 3 needs 20 + 12 × 3 = 56.
		assertTrue(out.contains("[Bob] Now displaying woodcutting.\nBob level 3 exp 0.25"));
		assertEquals("Bob,3,14,5,0,woodcutting\nAnn,0,0,0,0,woodcutting", stats());
	}

	@Test
	public void skillCommandsShowLevelAndExp() throws Exception {
		saved("Ann,2,5,4,7,woodcutting");
		// Server lowercases MINING only to check plugin.yml and passes it on as typed, so the
		// plug-in's own match must ignore case.
		String out = run("join Ann 0 65 0 NORTH", "cmd Ann woodcutting", "cmd Ann MINING");
		// 5/44 at level 2 and 7/68 at level 4: the exp a level needs is 20 + 12 × level.
		assertTrue(out.contains("[Ann] Woodcutting can be trained by chopping down trees.\n"
				+ "[Ann] Your woodcutting level is 2.\n[Ann] Experience: 5/44."));
		assertTrue(out.contains("[Ann] Mining can be trained by mining Ores\n"
				+ "[Ann] Your mining level is 4.\n[Ann] Experience: 7/68."));
	}

	@Test
	public void saveStatsSavesBeforeStop() throws Exception {
		final String[] before = new String[1];
		InputStream end = new InputStream() {
			// The end of input, before onDisable saves
			public int read() throws IOException {
				// Reached once the console reader has used up both lines, after saveStats ran and
				// before main calls onDisable.
				before[0] = stats();
				return -1;
			}
		};
		run(new SequenceInputStream(new ByteArrayInputStream(
				"join Ann 0 65 0 NORTH\ncmd Ann saveStats\n".getBytes()), end));
		assertEquals("Ann,0,0,0,0,woodcutting", before[0]);
	}

	@Test
	public void woodcuttingIsLevelGatedAndReplants() throws Exception {
		saved("Ann,15,0,0,0,woodcutting");
		String out = run("join Ann 0 65 0 NORTH", "set 0 65 1 LOG", "break Ann 0 65 1", "look 0 65 1",
				"set 0 65 2 LOG 1", "break Ann 0 65 2",
				"set 0 65 3 LOG 2", "break Ann 0 65 3", "look 0 65 3",
				"set 0 64 4 DIRT", "set 0 65 4 LOG 1", "break Ann 0 65 4", "look 0 65 4");
		assertTrue(out.contains("drop LOG:0 x1 at 0 65 1\nAIR:0"));
		assertTrue(out.contains("drop LOG:1 x1 at 0 65 2"));
		assertTrue(out.contains("[Ann] You need a woodcutting of atleast 30 to harvest birch wood.\nLOG:2"));
		assertFalse(out.contains("at 0 65 3"));
		assertTrue(out.contains("drop LOG:1 x1 at 0 65 4\nSAPLING:1"));
		// 13 = 3 for the oak log plus 5 for each data-1 log, and nothing for the refused data-2
		// log.
		assertEquals("Ann,15,13,0,0,woodcutting", stats());
	}

	@Test
	public void saplingsCannotBeBroken() throws Exception {
		String out = run("join Ann 0 65 0 NORTH", "set 0 65 1 SAPLING 2", "break Ann 0 65 1", "look 0 65 1");
		assertTrue(out.contains("SAPLING:2"));
		// Server drops for every break that is not cancelled, so no drop line means the plug-in
		// cancelled this one.
		assertFalse(out.contains("drop"));
	}

	@Test
	public void miningIsLevelGated() throws Exception {
		saved("Ann,0,0,10,0,mining");
		String out = run("join Ann 0 65 0 NORTH", "set 0 60 0 STONE", "break Ann 0 60 0",
				"set 0 60 1 COAL_ORE", "break Ann 0 60 1", "set 0 60 2 IRON_ORE", "break Ann 0 60 2",
				"look 0 60 2", "world world_nether", "set 0 60 0 IRON_ORE", "break Ann 0 60 0",
				"world world", "look 0 60 0");
		assertTrue(out.contains("drop STONE:0 x1 at 0 60 0"));
		// An ore kept in another world leaves the main world as it was
		assertTrue(out.endsWith("AIR:0\n[INFO] MRPG 1.0: Disabled.\n"));
		assertTrue(out.contains("drop COAL_ORE:0 x1 at 0 60 1"));
		assertTrue(out.contains("[Ann] You need a mining of atleast 25 to harvest iron ore.\nIRON_ORE:0"));
		// 4 = 1 for stone plus 3 for coal; the refused iron in either world adds nothing.
		assertEquals("Ann,0,0,10,4,mining", stats());
	}

	@Test
	public void levelsRiseAndTheBarShowsTheLastSkill() throws Exception {
		saved("Ann,0,18,0,19,woodcutting");
		// Woodcutting 18 + 3 = 21 reaches level 1 with exp back to 0, the extra 1 not kept; mining
		// 19 + 1 = 20 reaches level 1 with 0.
		String out = run("join Ann 0 65 0 NORTH", "set 0 65 1 LOG", "break Ann 0 65 1",
				"set 0 60 0 STONE", "break Ann 0 60 0", "bar Ann",
				"set 0 65 2 LOG", "break Ann 0 65 2", "bar Ann");
		assertTrue(out.contains("[Ann] Your woodcutting leveled up!"));
		assertTrue(out.contains("[Ann] Your mining leveled up!\n[Ann] Now displaying mining.\n"
				+ "drop STONE:0 x1 at 0 60 0\nAnn level 1 exp 0.0"));
		assertTrue(out.contains("[Ann] Now displaying woodcutting.\n"
				+ "drop LOG:0 x1 at 0 65 2\nAnn level 1 exp 0.09375"));
		assertEquals("Ann,1,3,1,0,woodcutting", stats());
	}

	@Test
	public void vanillaExperienceIsFrozen() throws Exception {
		assertTrue(run("join Ann 0 65 0 NORTH", "orb Ann 7").contains("Ann gains 0 exp"));
	}

	@Test
	public void leavesDecayWithoutSaplings() throws Exception {
		String out = run("set 0 70 0 LEAVES", "decay 0 70 0", "look 0 70 0");
		assertTrue(out.contains("AIR"));
		// Server drops a sapling whenever the decay event goes uncancelled, so AIR with no drop
		// means the plug-in cancelled it and cleared the leaves itself.
		assertFalse(out.contains("drop"));
	}

	@Test
	public void theSawCutsLogsAndPlanks() throws Exception {
		// A piston base at 0 64 3 with iron blocks west and south of it; Ann at 0 65 0 faces
		// SOUTH, so her target is 0 65 3, just above the piston.
		String out = run("set 0 64 3 PISTON_BASE", "set -1 64 3 IRON_BLOCK", "set 0 64 4 IRON_BLOCK",
				"set 0 65 3 LOG", "join Ann 0 65 0 SOUTH", "click Ann", "look 0 65 3",
				"hold Ann GOLD_AXE", "click Ann", "look 0 65 3", "look -1 65 3", "look 0 65 4", "look 1 65 3",
				"set 0 65 3 WOOD_DOUBLE_STEP", "click Ann", "look 0 65 3");
		// Bare-handed the click changes nothing; with a gold axe the log becomes a wood step and a
		// step appears above each iron block; a double step becomes 8 sticks.
		assertTrue(out.contains("LOG:0\nWOOD_STEP:0\nWOOD_STEP:0\nWOOD_STEP:0\nAIR:0\n"
				+ "drop STICK:0 x8 at 0 65 3\nAIR:0"));
		assertEquals("Ann,0,3,0,0,woodcutting", stats());
	}
}
