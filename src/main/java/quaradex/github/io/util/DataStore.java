package quaradex.github.io.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

// Player stats, one line a player: name,woodcuttingLevel,woodcuttingExp,miningLevel,miningExp,displaying
public class DataStore {
	private File storageFile;
	private ArrayList<String> values = new ArrayList<String>();
	// Set when the file could not be read: saving would erase the stats in it
	private boolean unread;

	/**
	 * A file that does not exist is treated as no stats yet. A file that fails to read sets
	 * unread, so save() will not overwrite it.
	 */
	public DataStore(File file) {
		this.storageFile = file;
	}

	public void load() {
		// No file on the first start
		if (!this.storageFile.exists()) {
			return;
		}
		try {
			// Appends to any lines already held, so a second load would list each player twice.
			// Bytes that are not valid UTF-8 make this throw, which sets unread.
			this.values.addAll(Files.readAllLines(this.storageFile.toPath()));
		} catch (IOException e) {
			this.unread = true;
			e.printStackTrace();
		}
	}

	public void save() {
		if (this.unread) {
			System.err.println("Not saved: " + this.storageFile + " could not be read.");
			return;
		}
		try {
			// Replaces the whole file with the held lines. The folder must already exist.
			Files.write(this.storageFile.toPath(), this.values);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void add(String line) {
		this.values.add(line);
	}

	public void set(int index, String line) {
		this.values.set(index, line);
	}

	public String read(int index) {
		return this.values.get(index);
	}

	// Index of the player's line, -1 if it has none
	public int findIndex(String name) {
		for (int i = 0; i < this.values.size(); i++) {
			// Compares the whole first field, so "Al" does not match "Alice".
			if (this.values.get(i).split(",")[0].equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
