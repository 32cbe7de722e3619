/*
 * Runs Sqlite's object store with the two kinds of rows GloableData keeps. A UserSqlite and two
 * Collection routes are inserted into one database, read back field by field and deleted by a
 * where clause.
 */
package com.dorvalio.framework.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calnolio.data.UserSqlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The object store as GloableData drives it: the user row and collected routes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqliteTest {

	@Test
	public void roundTrip() {
		Sqlite sqlite = new Sqlite(RuntimeEnvironment.getApplication(), "shunfeng.db", null, 1);
		// deleteUserInfo queries, and loginOut deletes, before anything was ever saved
		assertTrue(sqlite.query(new UserSqlite(), null).isEmpty());
		sqlite.delete(new Collection(), null);

		UserSqlite user = new UserSqlite();
		user.userName = "13800000000";
		user.passWord = "secret";
		sqlite.insert(user);
		// A null selection reads every row of the type's table.
		assertEquals("secret", ((UserSqlite) sqlite.query(new UserSqlite(), null).get(0)).passWord);

		for (int id : new int[] { 300, 301 }) {
			Collection c = new Collection();
			c.id = id;
			c.userName = "司机" + id;
			c.start_addr = "西湖";
			sqlite.insert(c);
		}
		// Deleting with the clause id = 300 leaves only route 301, and the user row in its own
		// table stays.
		sqlite.delete(new Collection(), "id = " + 300);
		List<Object> left = sqlite.query(new Collection(), null);
		assertEquals(1, left.size());
		Collection kept = (Collection) left.get(0);
		assertEquals(301, kept.id);
		assertEquals("司机301", kept.userName);
		assertEquals("西湖", kept.start_addr);
		assertEquals(1, sqlite.query(new UserSqlite(), null).size());
	}
}
