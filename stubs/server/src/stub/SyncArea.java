package stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud sync: per user, what the app sends of its first period, its periods and its day records, back in
 * the shape SyncidPeriod / SyncidRecord read. Tables:
 *   "firstperiods" {userid, startperiod, periodnum, period}   one row per user (initUpdate replaces it)
 *   "periods"      {userid, startperoid, periodnum, period, stopperoid}   id = the app's syncid
 *   "days"         {userid, DAY_TEXTS..., DAY_NUMBERS..., symptom: {content: {SYMPTOMS...}}}   id = the app's syncid
 */
public class SyncArea {
	static final String[] DAY_TEXTS = { "calendar", "mooddiary", "weight", "temperature" };
	static final String[] DAY_NUMBERS = { "ovulation", "love", "mood", "contraception", "sleep", "exercise", "wc", "roommate" };
	static final String[] SYMPTOMS = { "menstrual", "nausea", "constipation", "headache", "ventosity", "bodyaches",
			"leucorrhea", "breastpain" };

	static void register() {
		Server.on("uribasesync", "initSelect", r -> {
			List<JSONObject> rows = Store.where("firstperiods", "userid", r.p("userid"));
			return Reply.ok(rows.isEmpty() ? "" : rows.get(0));
		});
		Server.on("uribasesync", "initUpdate", r -> {
			Store.table("firstperiods").removeIf(row -> row.optString("userid").equals(r.p("userid")));
			Store.add("firstperiods", new JSONObject().put("userid", r.p("userid")).put("startperiod", r.p("startperiod"))
					.put("periodnum", r.i("periodnum")).put("period", r.i("period")));
			return Reply.ok("");
		});
		Server.on("uribasesync", "syncSelect", r -> Reply.ok(new JSONArray(Store.where("periods", "userid", r.p("userid")))));
		Server.on("uribasesync", "syncAdd", r -> Reply.ok(Store.add("periods", period(new JSONObject(), r)).getInt("id")));
		Server.on("uribasesync", "syncUpdate", r -> {
			JSONObject row = row("periods", r, "syncid");
			return row == null ? Reply.fail("没有这条周期记录") : Reply.ok(period(row, r).getInt("id"));
		});
		Server.on("uribasesync", "syncDelete", r -> {
			JSONObject row = row("periods", r, "syncid");
			return row == null || !Store.table("periods").remove(row) ? Reply.fail("没有这条周期记录") : Reply.ok("");
		});
		Server.on("uribasesync", "daySelect", SyncArea::daySelect);
		Server.on("uribasesync", "dayadd", r -> Reply.ok(Store.add("days", day(new JSONObject(), r)).getInt("id")));
		Server.on("uribasesync", "dayUpdate", r -> {
			JSONObject row = row("days", r, "id");
			return row == null ? Reply.fail("没有这天的记录") : Reply.ok(day(row, r).getInt("id"));
		});
		Server.on("uribasesync", "dayDelete", r -> {
			JSONObject row = row("days", r, "id");
			return row == null || !Store.table("days").remove(row) ? Reply.fail("没有这天的记录") : Reply.ok("");
		});
	}

	/** The user's row whose id is the request's parameter idParam, or null. */
	static JSONObject row(String table, Request r, String idParam) {
		for (JSONObject row : Store.where(table, "userid", r.p("userid"))) {
			if (row.optString("id").equals(r.p(idParam))) {
				return row;
			}
		}
		return null;
	}

	static JSONObject period(JSONObject row, Request r) {
		return row.put("userid", r.p("userid")).put("startperoid", r.p("startperoid")).put("stopperoid", r.p("stopperoid"))
				.put("periodnum", r.i("periodnum")).put("period", r.i("period"));
	}

	/** Stores the day's fields as sent, its symptom levels under symptom.content. */
	static JSONObject day(JSONObject row, Request r) {
		row.put("userid", r.p("userid"));
		for (String field : DAY_TEXTS) {
			row.put(field, r.p(field));
		}
		for (String field : DAY_NUMBERS) {
			row.put(field, r.i(field));
		}
		JSONObject symptoms = new JSONObject();
		for (String symptom : SYMPTOMS) {
			symptoms.put(symptom, r.i(symptom));
		}
		return row.put("symptom", new JSONObject().put("content", symptoms));
	}

	/** One page of the user's days: {total: number of pages, list}; "" when the page has none. */
	static Reply daySelect(Request r) {
		List<JSONObject> days = Store.where("days", "userid", r.p("userid"));
		int size = Math.max(r.i("pagesize"), 1);
		int from = (Math.max(r.i("pagenum"), 1) - 1) * size;
		if (from >= days.size()) {
			return Reply.ok("");
		}
		return Reply.ok(new JSONObject().put("total", (days.size() + size - 1) / size)
				.put("list", new JSONArray(days.subList(from, Math.min(from + size, days.size())))));
	}
}
