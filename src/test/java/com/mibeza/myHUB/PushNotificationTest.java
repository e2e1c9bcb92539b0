/*
 * Exercises the push notification store of DatabasePluginHandler. Insert_Data_For_PN stores a
 * batch with its badge count and timestamp, and Get_Push_Notifications reads the messages back and
 * marks them seen. The remaining actions delete messages, zero the badge, edit the two preferences
 * or wipe everything. insert() builds a batch of statusChange messages with consecutive ids.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The push notification jobs of DatabasePluginHandler: messages, badge and preferences. */
public class PushNotificationTest extends HostTestCase {

	@Before
	public void createDb() throws Exception {
		assertEquals("true", call(DB, "Create_DB").text());
	}

	String insert(String badge, int firstId, int lastId) throws Exception {
		JSONArray messages = new JSONArray();
		for (int id = firstId; id <= lastId; id++) {
			messages.put(new JSONObject().put("MessageID", String.valueOf(id))
					.put("Message", "Request REQ" + id + " changed").put("NotificationType", "statusChange"));
		}
		JSONObject data = new JSONObject().put("BadgeCount", badge).put("Messages", messages)
				.put("DatabaseTimeStamp", "2026-12-03T08:0" + lastId % 10);
		return call(DB, "Insert_Data_For_PN", data).text();
	}

	JSONObject notifications() throws Exception {
		return call(DB, "Get_Push_Notifications").json();
	}

	@Test
	public void seedsTheTwoPreferencesOnce() throws Exception {
		// A second Create_DB still answers true and does not duplicate the seeded preferences:
		// exactly two rows come back.
		assertEquals("true", call(DB, "Create_DB").text());
		// Both preferences start enabled, with sstatus "1".
		assertEquals("{\"Field0\":{\"npId\":\"1\",\"notificationName\":\"toBeApproved\",\"sstatus\":\"1\"},"
				+ "\"Field1\":{\"npId\":\"2\",\"notificationName\":\"statusChange\",\"sstatus\":\"1\"}}",
				call(DB, "Get_Push_Notification_Settings").text());
	}

	@Test
	public void storesNotificationsAndAnswersThemNewestFirstThenSeen() throws Exception {
		assertEquals("true", insert("2", 101, 102));
		JSONObject first = notifications();
		assertEquals("2", first.getString("badgeCount"));
		assertEquals("2026-12-03T08:02", first.getString("TimeStamp"));
		JSONObject newest = first.getJSONObject("pushMessages").getJSONObject("Field0");
		// Newest first: 102 is Field0 and 101 is Field1.
		assertEquals("102", newest.getString("notificationId"));
		assertEquals("Request REQ102 changed", newest.getString("message"));
		assertEquals("statusChange", newest.getString("messageType"));
		// A message reads as Unseen on the first read. The second read at the end of this test
		// reports Seen, so reading marks messages seen.
		assertEquals("Unseen", newest.getString("readStatus"));
		assertEquals("101", first.getJSONObject("pushMessages").getJSONObject("Field1").getString("notificationId"));
		assertEquals("Seen", notifications().getJSONObject("pushMessages").getJSONObject("Field1").getString("readStatus"));
	}

	@Test
	public void keepsOnlyTheTwentyNewest() throws Exception {
		insert("22", 1, 22);
		JSONObject messages = notifications().getJSONObject("pushMessages");
		// Of 22 messages only the 20 newest are kept. Field19 is id 3, so ids 1 and 2 were
		// dropped.
		assertEquals(20, messages.length());
		assertEquals("3", messages.getJSONObject("Field19").getString("notificationId"));
		call(DB, "setNotificationStatus", 22).text();
		messages = notifications().getJSONObject("pushMessages");
		assertEquals(19, messages.length());
		// After deleting id 22, 19 are left and id 3 is still last. Ids 1 and 2 don't come back,
		// so they were removed and not just hidden.
		assertEquals("3", messages.getJSONObject("Field18").getString("notificationId"));
	}

	@Test
	public void zeroesTheBadge() throws Exception {
		insert("5", 1, 2);
		// Update_Badge_Count takes no arguments and sets the badge to "0".
		assertEquals("Success", call(DB, "Update_Badge_Count").text());
		assertEquals("0", notifications().getString("badgeCount"));
	}

	@Test
	public void updatesAPreference() throws Exception {
		// A preference is chosen by its name, and only statusChange's flag changes.
		assertEquals("true", call(DB, "Update_Push_Notification_Settings", "statusChange", "0").text());
		JSONObject settings = call(DB, "Get_Push_Notification_Settings").json();
		assertEquals("1", settings.getJSONObject("Field0").getString("sstatus"));
		assertEquals("0", settings.getJSONObject("Field1").getString("sstatus"));
	}

	@Test
	public void deletesOneOrAllNotifications() throws Exception {
		insert("3", 1, 3);
		// setNotificationStatus deletes the message with the given numeric id. Deleting 2 leaves 3
		// and 1, with 1 now Field1.
		assertEquals("Success", call(DB, "setNotificationStatus", 2).text());
		JSONObject messages = notifications().getJSONObject("pushMessages");
		assertEquals(2, messages.length());
		assertEquals("1", messages.getJSONObject("Field1").getString("notificationId"));
		assertEquals("Success", call(DB, "clearAll").text());
		assertEquals(0, notifications().getJSONObject("pushMessages").length());
	}

	@Test
	public void flushesEverythingPushRelated() throws Exception {
		insert("4", 1, 4);
		call(DB, "Update_Push_Notification_Settings", "toBeApproved", "0").text();
		assertEquals("Success", call(DB, "flush_All_Push_Related_Data").text());
		JSONObject after = notifications();
		assertEquals(0, after.getJSONObject("pushMessages").length());
		assertEquals("0", after.getString("badgeCount"));
		// The flush also resets toBeApproved from "0" back to "1" and zeroes the badge, besides
		// deleting the messages.
		assertEquals("1", call(DB, "Get_Push_Notification_Settings").json()
				.getJSONObject("Field0").getString("sstatus"));
	}
}
