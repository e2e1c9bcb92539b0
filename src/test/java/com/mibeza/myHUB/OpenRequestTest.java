/*
 * Checks how getAllOpenRequestsServices stores a batch of open requests and groups them by
 * Category_1. It also checks that getAllOpenRequests answers the same grouping from what was
 * stored. request() builds one request with a full set of fields, varying only the category, the
 * number and the LAN id.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The open request jobs of DatabasePluginHandler. */
public class OpenRequestTest extends HostTestCase {

	@Before
	public void createDb() throws Exception {
		assertEquals("true", call(DB, "Create_DB").text());
	}

	static JSONObject request(String category1, String number, String lanId) throws Exception {
		JSONObject request = new JSONObject().put("Category_1", category1).put("Category_2", "Network")
				.put("Category_3", "VPN token").put("Request_Number", number).put("TitleFromSRD", "VPN token")
				.put("LANID", lanId).put("Last_Modified_Date", "/Date(1764576000000+0530)/")
				.put("Status", "Assigned").put("AssigneeEmail", "kim@example.com").put("Assignee", "Kim")
				.put("Submit_Date", "01/12/2026").put("RequestInstanceId", "RI" + number)
				.put("Assigned_Support_Organization", "IT").put("Assignee_Group", "Network team")
				.put("Details", "Token lost").put("Region", "EMEA").put("Site", "Leeds")
				.put("Site_Group", "UK").put("Summary", "New token for " + number);
		return request;
	}

	@Test
	public void replacesOpenRequestsAndAnswersThemByCategory() throws Exception {
		// The first batch is overwritten by the second: REQ0 is not among TIM's two entries.
		call(DB, "getAllOpenRequestsServices", new JSONArray().put(request("TIM", "REQ0", "old"))).text();
		JSONArray requests = new JSONArray().put(request("TIM", "REQ1", "jdoe")).put(request("CIO", "REQ2", "jdoe"))
				.put(request("TIM", "REQ3", "jdoe"));
		JSONObject answer = call(DB, "getAllOpenRequestsServices", requests).json();
		// Reading back later gives exactly the answer returned when the batch was stored.
		assertEquals(answer.toString(), call(DB, "getAllOpenRequests").json().toString());
		JSONArray tim = answer.getJSONArray("TIM");
		assertEquals(2, tim.length());
		// Requests come back in reverse input order, numbered from 1. Reversed, the batch is REQ3,
		// REQ2, REQ1, so REQ3 is TIM1, REQ2 is CIO2 and REQ1 is TIM3.
		assertEquals("REQ3", tim.getJSONObject(0).getJSONObject("TIM1").getString("Request_Number"));
		JSONObject req1 = tim.getJSONObject(1).getJSONObject("TIM3");
		assertEquals("New token for REQ1", req1.getString("Summary"));
		// The date string is kept as it was sent, without conversion.
		assertEquals("/Date(1764576000000+0530)/", req1.getString("Last_Modified_Date"));
		assertEquals("Leeds", req1.getString("Site"));
		assertEquals("REQ2", answer.getJSONArray("CIO").getJSONObject(0).getJSONObject("CIO2").getString("Request_Number"));
		// A group with no requests is still present, as an empty array.
		assertEquals(0, answer.getJSONArray("HR-HUB").length());
		// lanidfromserver carries the LAN id of the stored batch.
		assertEquals("jdoe", answer.getString("lanidfromserver"));
	}

	@Test
	public void leavesUnknownCategoriesOutOfTheGroups() throws Exception {
		JSONArray requests = new JSONArray().put(request("Facilities", "REQ7", "jdoe"))
				.put(request("ISG", "REQ8", "jdoe"));
		JSONObject answer = call(DB, "getAllOpenRequestsServices", requests).json();
		int grouped = 0;
		for (String group : new String[] { "TIM", "CIO", "BSG HR HUB", "HR-HUB", "CS", "ISG", "LLS", "QWay-BMS",
				"ENGINEERING TOOLS" }) {
			grouped += answer.getJSONArray(group).length();
		}
		// Facilities is not one of the nine groups and is dropped. ISG is a group, so only REQ8 is
		// counted.
		assertEquals(1, grouped);
		assertEquals("REQ8", answer.getJSONArray("ISG").getJSONObject(0).getJSONObject("ISG1").getString("Request_Number"));
		// Ten keys: the nine groups plus lanidfromserver.
		assertEquals(10, answer.length());
	}
}
