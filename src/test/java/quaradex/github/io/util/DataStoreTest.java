/*
 * findIndex compares the whole first field of each line, so "Al" finds only its own line, not the
 * earlier "Alice", and "Ali" finds none.
 */
package quaradex.github.io.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class DataStoreTest {
	@Test
	public void findIndexMatchesTheWholeName() {
		DataStore store = new DataStore(new File("unused"));
		store.add("Alice,0,0,0,0,woodcutting");
		store.add("Al,1,0,0,0,mining");
		assertEquals(1, store.findIndex("Al"));
		assertEquals(0, store.findIndex("Alice"));
		assertEquals(-1, store.findIndex("Ali"));
	}
}
