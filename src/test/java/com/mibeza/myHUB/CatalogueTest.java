/*
 * Drives the catalogue actions of DatabasePluginHandler through the same call path the web layer
 * uses, and pins their exact answer strings and JSON. Before each test, Create_DB builds the
 * database. Most tests then store a catalogue under a Tier1 with get_SecondCategory_Data and query
 * it by Tier2, Tier3, instance id or favourite flag. The expected strings fix the separators the
 * web layer splits on: @@@ between a Tier2 and its Tier3 list, $$$ after each Tier3, ||| after
 * each Tier2 group, and a closing @#timestamp= part. Services stored with get_Service_Data supply
 * the commonData part of the forms.
 */
package com.mibeza.myHUB;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The catalogue jobs of DatabasePluginHandler: categories, their forms and favourites. */
public class CatalogueTest extends HostTestCase {

	/**
	 * Three active categories under one Tier1, two of them sharing the Tier2 Network. Only C1 has
	 * a custom field, so a form can be told apart by its customData.
	 */
	static final String CATALOGUE = """
			{"CategoryList": [
			  {"CategoryInstanceID": "C1", "Tier1": "TIM", "Tier2": "Network", "Tier3": "VPN token",
			   "IsActive": true, "SLAINfo": "2 days", "CustomFieldlist": [
			     {"CustomName": "cf1", "DisplayName": "Token type", "ControlType": "DropDown",
			      "TextLimit": "10", "MultipleData": "Hard;Soft"}]},
			  {"CategoryInstanceID": "C2", "Tier1": "TIM", "Tier2": "Network", "Tier3": "Wi-Fi access",
			   "IsActive": true, "SLAINfo": "1 day", "CustomFieldlist": []},
			  {"CategoryInstanceID": "C3", "Tier1": "TIM", "Tier2": "Hardware", "Tier3": "Laptop",
			   "IsActive": true, "SLAINfo": "3 days", "CustomFieldlist": []}],
			 "Databasetimestamp": "2026-12-01T10:00:00"}""";

	/**
	 * CategoryID 3 is inactive, and storesServicesAndAnswersTheirNames expects only two names
	 * back, so this data also checks that inactive services are left out.
	 */
	static final String SERVICES = """
			{"ServiceList": [
			  {"CategoryID": "1", "ServiceName": "Access", "IsActive": true, "CommonFieldlist": [
			     {"CommonName": "Summary", "ControlType": "Text", "DisplayName": "Summary",
			      "TextLimit": "100", "MultipleData": "", "Placeholder": "Describe it", "Type": "String"}]},
			  {"CategoryID": "2", "ServiceName": "Hardware", "IsActive": true, "CommonFieldlist": [
			     {"CommonName": "Location", "ControlType": "Text", "DisplayName": "Location",
			      "TextLimit": "50", "MultipleData": "", "Placeholder": "Building", "Type": "String"}]},
			  {"CategoryID": "3", "ServiceName": "Legacy", "IsActive": false, "CommonFieldlist": [
			     {"CommonName": "OldField", "ControlType": "Text", "DisplayName": "Old",
			      "TextLimit": "10", "MultipleData": "", "Placeholder": "", "Type": "String"}]}],
			 "datetimestamp": "2026-12-02T09:00:00"}""";

	@Before
	public void createDb() throws Exception {
		// Create_DB answers the string "true". Asserting it here stops a test at setup instead of
		// failing later on a missing table.
		assertEquals("true", call(DB, "Create_DB").text());
	}

	/**
	 * The first argument is the Tier1 the catalogue is stored under. The catalogue travels as a
	 * JSON string here, while get_Service_Data is given a JSONObject.
	 */
	String storeCatalogue(String catalogue) throws Exception {
		return call(DB, "get_SecondCategory_Data", "TIM", catalogue).text();
	}

	@Test
	public void storesCategoriesAndAnswersTier2WithTheirTier3() throws Exception {
		// Hardware comes before Network although the input lists Network first, so the groups are
		// not in input order. Inside a group the Tier3 names keep input order: VPN token, then
		// Wi-Fi access.
		assertEquals("Hardware@@@Laptop$$$|||Network@@@VPN token$$$Wi-Fi access$$$|||"
				+ "@#timestamp=2026-12-01T10:00:00", storeCatalogue(CATALOGUE));
		// The timestamp is looked up by table name, CategoryTable_ plus the Tier1, so each Tier1
		// keeps its own timestamp.
		assertEquals("2026-12-01T10:00:00", call(DB, "get_Timestamp", "CategoryTable_TIM").text());
	}

	@Test
	public void answersTier3OfATier2() throws Exception {
		storeCatalogue(CATALOGUE);
		assertEquals("VPN token|||Wi-Fi access|||", call(DB, "get_ThirdCategory_Data", "Network").text());
		// The second argument is echoed in front, followed by $$$, ahead of the same Tier3 list
		// the plain variant answers.
		assertEquals("h7$$$VPN token|||Wi-Fi access|||",
				call(DB, "get_ThirdCategory_Data2", "Network", "h7").text());
	}

	@Test
	public void answersInstanceIdsAndTier3ByInstanceId() throws Exception {
		storeCatalogue(CATALOGUE);
		assertEquals("C3", call(DB, "get_category_instanceID", "Laptop").text());
		// The argument is a Tier3 name and a request id joined by ###. Only the name is swapped
		// for its instance id, and the request part comes back unchanged.
		assertEquals("C1###REQ42", call(DB, "get_category_instanceIDnReqID", "VPN token###REQ42").text());
		assertEquals("Wi-Fi access", call(DB, "Get_Category_By_InstID", "C2").text());
		// Each id is followed by ##, in the order the rows were stored.
		assertEquals("C1##C2##C3##", call(DB, "Get_All_Category_ID").text());
	}

	@Test
	public void answersTheFullCatalogue() throws Exception {
		storeCatalogue(CATALOGUE);
		// Unlike the grouped answer, the full catalogue keeps input order, one
		// Tier1|||Tier2|||Tier3 row per category, each ending in $$$.
		assertEquals("TIM|||Network|||VPN token$$$TIM|||Network|||Wi-Fi access$$$TIM|||Hardware|||Laptop$$$",
				call(DB, "get_FullCatelog_Data").text());
	}

	@Test
	public void marksFavourites() throws Exception {
		storeCatalogue(CATALOGUE);
		assertEquals("Success", call(DB, "update_favourite", "1", "C1").text());
		assertEquals("Success", call(DB, "update_favourite", "1", "C3").text());
		assertEquals("Success", call(DB, "update_favourite", "0", "C1").text());
		// C1 is marked and then unmarked, so only Laptop is left. Its key is the Tier1 followed by
		// 2, which is C3's place among the stored rows (C1 = 0, C2 = 1, C3 = 2).
		assertEquals("{\"TIM\":{\"TIM2\":\"Laptop\"}}", call(DB, "get_all_favourites").text());
	}

	@Test
	public void keepsFavouritesOfATier1WhoseRowsAreApart() throws Exception {
		storeCatalogue(CATALOGUE);
		call(DB, "get_SecondCategory_Data", "HR", """
				{"CategoryList": [{"CategoryInstanceID": "H1", "Tier1": "HR", "Tier2": "Leave",
				  "Tier3": "Annual leave", "IsActive": true, "SLAINfo": "", "CustomFieldlist": []}],
				 "Databasetimestamp": "2026-12-03T10:00:00"}""").text();
		// The second TIM store updates C1 and C2 and adds C6 after HR's row. C1 to C3 hold places
		// 0 to 2, H1 holds 3 and C6 holds 4.
		storeCatalogue(CATALOGUE.replace("C3", "C6").replace("Laptop", "Printer"));
		call(DB, "update_favourite", "1", "C1").text();
		call(DB, "update_favourite", "1", "C6").text();
		JSONObject favourites = new JSONObject(call(DB, "get_all_favourites").text());
		// The keys TIM0 and TIM4 follow those row places, so favourites are found even though
		// TIM's rows are not next to each other.
		assertEquals("{\"TIM0\":\"VPN token\",\"TIM4\":\"Printer\"}", favourites.getJSONObject("TIM").toString());
		// HR has no favourites but still appears, as an empty object.
		assertEquals(0, favourites.getJSONObject("HR").length());
	}

	@Test
	public void answersTheFormOfATier3() throws Exception {
		storeCatalogue(CATALOGUE);
		call(DB, "get_Service_Data", new JSONObject(SERVICES)).text();
		call(DB, "update_favourite", "1", "C1").text();
		// The arguments are a Tier3 name, a service name and "Yes". isFav is "1" because C1 was
		// marked just above.
		JSONObject form = call(DB, "get_FormCustom_Data", "VPN token", "Access", "Yes").json();
		assertEquals("C1", form.getString("IntanceID"));
		assertEquals("2 days", form.getString("slainfo"));
		assertEquals("1", form.getString("isFav"));
		assertEquals("TIM|Network|VPN token", form.getString("category1") + "|"
				+ form.getString("category2") + "|" + form.getString("category3"));
		JSONObject common = form.getJSONObject("commonData").getJSONObject("Field0");
		assertEquals("Summary", common.getString("CommonName"));
		assertEquals("Describe it", common.getString("PlaceHolderText"));
		// commonData holds only the one field of the Access service.
		assertEquals(1, form.getJSONObject("commonData").length());
		// The custom field comes back under new keys: DisplayName as displayName, ControlType as
		// fieldType, MultipleData as values and CustomName as dataid.
		JSONObject custom = form.getJSONObject("customData").getJSONObject("Field0");
		assertEquals("Token type", custom.getString("displayName"));
		assertEquals("DropDown", custom.getString("fieldType"));
		assertEquals("Hard;Soft", custom.getString("values"));
		assertEquals("cf1", custom.getString("dataid"));
	}

	@Test
	public void answersTheFormOfATier2WhenThereIsNoTier3() throws Exception {
		storeCatalogue(CATALOGUE);
		// The first argument is a Tier2 here and the flag is "No Value". Hardware's only row is
		// Laptop, so its instance id C3 is answered with an empty category3.
		JSONObject form = call(DB, "get_FormCustom_Data", "Hardware", "Access", "No Value").json();
		assertEquals("C3", form.getString("IntanceID"));
		assertEquals("", form.getString("category3"));
		assertEquals(0, form.getJSONObject("customData").length());
	}

	@Test
	public void storesServicesAndAnswersTheirNames() throws Exception {
		// Legacy is inactive, so only two names come back, numbered from 0 as ServiceName_0 and
		// ServiceName_1.
		JSONObject answer = call(DB, "get_Service_Data", new JSONObject(SERVICES)).json();
		assertEquals("{\"ServiceName_0\":\"Access\",\"ServiceName_1\":\"Hardware\"}",
				answer.getJSONObject("ServiceName").toString());
		assertEquals("2026-12-02T09:00:00", answer.getString("databaseTimestamp_services"));
		// Service data keeps its timestamp under the table name ServiceTable.
		assertEquals("2026-12-02T09:00:00", call(DB, "get_Timestamp", "ServiceTable").text());
	}

	@Test
	public void updatesServicesOnceCategoriesAreStored() throws Exception {
		call(DB, "get_Service_Data", new JSONObject(SERVICES)).text();
		storeCatalogue(CATALOGUE);
		String update = """
				{"ServiceList": [{"CategoryID": "2", "ServiceName": "Devices", "IsActive": true,
				  "CommonFieldlist": [{"CommonName": "Asset tag", "ControlType": "Text",
				   "DisplayName": "Asset tag", "TextLimit": "20", "MultipleData": "",
				   "Placeholder": "", "Type": "String"}, {"CommonName": "Summary", "ControlType": "Text",
				   "DisplayName": "Summary", "TextLimit": "100", "MultipleData": "",
				   "Placeholder": "Describe it", "Type": "String"}]}],
				 "datetimestamp": "2026-12-05T09:00:00"}""";
		// CategoryID 2 is replaced in place, so Devices takes the old ServiceName_1 slot. Access
		// is not in the update and stays.
		JSONObject answer = call(DB, "get_Service_Data", new JSONObject(update)).json();
		assertEquals("{\"ServiceName_0\":\"Access\",\"ServiceName_1\":\"Devices\"}",
				answer.getJSONObject("ServiceName").toString());
		assertEquals("2026-12-05T09:00:00", answer.getString("databaseTimestamp_services"));
		JSONObject common = call(DB, "get_FormCustom_Data", "Laptop", "Devices", "Yes").json().getJSONObject("commonData");
		// Summary is second in the update, so it comes back as Field1 behind Asset tag: common
		// fields keep the order they were given.
		assertEquals("Summary", common.getJSONObject("Field1").getString("CommonName"));
	}

	@Test
	public void skipsBlankTier3AndRemovesInactiveCategories() throws Exception {
		storeCatalogue(CATALOGUE);
		String update = """
				{"CategoryList": [
				  {"CategoryInstanceID": "C1", "Tier1": "TIM", "Tier2": "Network", "Tier3": "VPN token",
				   "IsActive": false, "SLAINfo": "2 days", "CustomFieldlist": []},
				  {"CategoryInstanceID": "C4", "Tier1": "TIM", "Tier2": "Network", "Tier3": " ",
				   "IsActive": true, "SLAINfo": "", "CustomFieldlist": []},
				  {"CategoryInstanceID": "C5", "Tier1": "TIM", "Tier2": "Printing", "Tier3": "Toner",
				   "IsActive": false, "SLAINfo": "", "CustomFieldlist": []}],
				 "Databasetimestamp": "2026-12-04T10:00:00"}""";
		// Three cases in one update. C1 turns inactive and drops out of Network. C4 has a blank
		// Tier3 and is skipped. C5 is new but inactive, so Printing never appears.
		assertEquals("Hardware@@@Laptop$$$|||Network@@@Wi-Fi access$$$|||@#timestamp=2026-12-04T10:00:00",
				storeCatalogue(update));
		// Neither C1 nor C4 has an id left, which confirms that one row was removed and the other
		// was never stored.
		assertEquals("C2##C3##", call(DB, "Get_All_Category_ID").text());
	}

	@Test
	public void updatesAnActiveCategoryInPlace() throws Exception {
		storeCatalogue(CATALOGUE);
		String update = """
				{"CategoryList": [
				  {"CategoryInstanceID": "C2", "Tier1": "TIM", "Tier2": "Network", "Tier3": "Wireless",
				   "IsActive": true, "SLAINfo": "4 hours", "CustomFieldlist": []}],
				 "Databasetimestamp": "2026-12-04T10:00:00"}""";
		storeCatalogue(update);
		// C2 is renamed without gaining a new id. C1 and C3 are not in the update and stay, so an
		// update only touches the rows it names.
		assertEquals("Wireless", call(DB, "Get_Category_By_InstID", "C2").text());
		assertEquals("C1##C2##C3##", call(DB, "Get_All_Category_ID").text());
	}

	@Test
	public void decodesEntitiesAndStoresANullSlaAsEmpty() throws Exception {
		String catalogue = """
				{"CategoryList": [
				  {"CategoryInstanceID": "C9", "Tier1": "TIM", "Tier2": "Phones &amp;amp; tablets",
				   "Tier3": "Screen &amp;amp; case", "IsActive": true, "SLAINfo": null,
				   "CustomFieldlist": []}],
				 "Databasetimestamp": "2026-12-01T10:00:00"}""";
		// The doubly escaped &amp;amp; comes back as a plain &, so entities are decoded more than
		// one level deep.
		assertEquals("Phones & tablets@@@Screen & case$$$|||@#timestamp=2026-12-01T10:00:00",
				storeCatalogue(catalogue));
		// The form is found by the decoded name, and the null SLAInfo is answered as an empty
		// string.
		assertEquals("", call(DB, "get_FormCustom_Data", "Screen & case", "Access", "Yes").json().getString("slainfo"));
	}
}
