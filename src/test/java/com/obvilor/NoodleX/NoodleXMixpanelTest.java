/*
 * Drives NoodleXMixpanel through a real AppActivity and reads back what Mixpanel wrote to its
 * local SQLite database, because events and profile updates are queued on a background thread
 * rather than sent at once. The queued helper polls the events or people table until the expected
 * last row appears. The test then checks user ids, properties and that properties stay with their
 * own event.
 */
package com.obvilor.NoodleX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvilor.digdeep.AppActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoodleXMixpanelTest
{
	/** The rows that Mixpanel's own thread queued in a table, once the last one holds {@code last}. */
	private static List<JSONObject> queued(Activity activity, String table, String last) throws Exception
	{
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// Polls every 100 ms for at most 100 tries, about ten seconds, and returns whatever rows
		// it last read if the wanted row never shows up, so a timeout shows up as a later failure
		// in the test.
		for (int tries = 0; tries < 100 && (rows.isEmpty() || !rows.get(rows.size() - 1).toString().contains(last)); tries++) {
			Thread.sleep(100);
			rows.clear();
			SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mixpanel").getPath(), null, SQLiteDatabase.OPEN_READONLY);
			Cursor cursor = db.rawQuery("SELECT data FROM " + table + " ORDER BY _id", null);
			while (cursor.moveToNext()) {
				rows.add(new JSONObject(cursor.getString(0)));
			}
			cursor.close();
			db.close();
		}
		return rows;
	}

	@Test
	public void userIdPropertiesAndEventsAreQueued() throws Exception
	{
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// This event is logged before setUserId, so its distinct_id must still be Mixpanel's own
		// and not u1.
		NoodleXMixpanel.logEvent("before", null);
		NoodleXMixpanel.setUserId("u1");
		NoodleXMixpanel.setUserProperty("coins", "10");
		NoodleXMixpanel.logEvent("dig", Collections.singletonMap("depth", "12"));
		NoodleXMixpanel.logEvent("quit", null);

		Map<String, JSONObject> events = new HashMap<String, JSONObject>();
		for (JSONObject event : queued(activity, "events", "quit")) {
			events.put(event.getString("event"), event.getJSONObject("properties"));
		}
		assertEquals("12", events.get("dig").getString("depth"));
		assertEquals("u1", events.get("dig").getString("distinct_id"));
		assertNotEquals("u1", events.get("before").getString("distinct_id"));
		// quit is logged without properties, so depth from the dig event must not carry over to
		// it.
		assertFalse(events.get("quit").has("depth"));

		JSONObject people = queued(activity, "people", "coins").get(0);
		assertEquals("u1", people.getString("$distinct_id"));
		assertEquals("10", people.getJSONObject("$set").getString("coins"));
	}
}
