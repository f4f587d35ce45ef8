package stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Launch and home requests: badges, today's tips and horoscope, tip lists and pages, other apps, update check, stats, FAQ. */
public class HomeArea {

	static void register() {
		Server.on("urlApiServer", "checknewmessage", r -> Reply.ok(new JSONObject()
				.put("news", newArticles(r.p("deviceid"))).put("ask_num", unread("ask", r.p("userid")))
				.put("plus_num", unread("plus", r.p("userid"))).put("consult_num", unread("consult", r.p("userid")))
				.put("comment_num", unread("comment", r.p("userid")))));
		Server.on("uribasewebfeedback", "IsNewreply", r -> {
			int count = unread("feedback", r.p("devid"));
			return Reply.ok(count == 0 ? "" : String.valueOf(count));
		});
		Server.on("uribasesync", "everyDayTips", HomeArea::everyDayTips);
		Server.on("uribasesync", "horoscopeDetail", HomeArea::horoscopeDetail);
		Server.on("uribasesync", "tipsGenneral", HomeArea::tipsGeneral);
		Server.on("uribasesync", "tipsFetation", HomeArea::tipsPregnancy);
		Server.on("uribasesync", "tipsContentdetail", HomeArea::tipPage);
		Server.on("uribasesync", "appShow", HomeArea::appShow);
		Server.on("http://update.example/update.php?", "checkUpdate", HomeArea::checkUpdate);
		// the FAQ page (ShowNewsActivity from feedback): the same page the app ships for offline use
		Server.on("http://faq.example/ask/faq/", "", r -> Reply.file(new File("src/main/assets/faq/index.html")));
		Server.on("http://stat.example/statistics.php?", "upload", r -> {
			JSONArray rows = new JSONArray(r.p("data"));
			for (int i = 0; i < rows.length(); i++) {
				Store.add("statistics", rows.getJSONObject(i).put("appkey", r.p("appkey")));
			}
			return Reply.ok(rows.length());
		});
	}

	static int unread(String kind, String who) {
		return (int) Store.where("unread", "kind", kind).stream().filter(row -> row.optString("who").equals(who)).count();
	}

	/** The articles the device has not been told of: those after its last read (notify type=read), all if it never read. */
	static int newArticles(String device) throws Exception {
		List<JSONObject> reads = Store.where("newsread", "deviceid", device);
		String since = reads.isEmpty() ? "" : reads.get(reads.size() - 1).getString("time");
		return (int) NewsArea.articles().stream().filter(a -> a.getString("time").compareTo(since) > 0).count();
	}

	// today's text of a sign: the sign's texts take turns by day of the year
	static String daily(JSONObject sign, int daysAhead) {
		JSONArray days = sign.getJSONArray("days");
		return days.getString((LocalDate.now().getDayOfYear() + daysAhead) % days.length());
	}

	static Reply everyDayTips(Request r) throws Exception {
		JSONObject sign = Store.data("horoscopes.json").optJSONObject(r.p("horos"));
		if (sign == null) {
			return Reply.fail("没有这个星座: " + r.p("horos"));
		}
		JSONArray tips = new JSONArray();
		JSONArray columns = Store.data("tips.json").getJSONArray("columns");
		for (int i = 0; i < columns.length(); i++) {
			JSONObject column = columns.getJSONObject(i);
			JSONArray articles = column.getJSONArray("articles");
			JSONArray list = new JSONArray();
			// two articles a day per column, in turn
			for (int j = 0; j < Math.min(2, articles.length()); j++) {
				JSONObject article = new JSONObject(articles.getJSONObject((LocalDate.now().getDayOfYear() * 2 + j) % articles.length()).toString());
				list.put(article.put("read_num", String.valueOf(Store.where("views", "tip", article.optString("id")).size())));
			}
			tips.put(new JSONObject().put("info", new JSONObject().put("name", column.get("name")).put("image", column.get("image")))
					.put("list", list));
		}
		return Reply.ok(new JSONObject().put("lucky", new JSONObject().put("image", r.p("horos") + ".png")
				.put("hos", sign.get("name")).put("content", daily(sign, 0))).put("tips", tips));
	}

	static Reply horoscopeDetail(Request r) throws Exception {
		JSONObject sign = Store.data("horoscopes.json").optJSONObject(r.p("horos"));
		if (sign == null) {
			return Reply.fail("没有这个星座: " + r.p("horos"));
		}
		return Reply.ok(new JSONObject()
				.put("info", new JSONArray().put(item("红心日", sign.get("red"))).put(item("黑梅日", sign.get("black"))))
				.put("list", new JSONArray().put(item("今日运势", daily(sign, 0))).put(item("明日运势", daily(sign, 1)))));
	}

	static JSONObject item(String title, Object value) {
		return new JSONObject().put("title", title).put("value", value);
	}

	// the prefix to which the app appends a tip id to open its page
	static String tipUrl(Request r) {
		return "http://" + r.host + r.path + "?act=tipsContentdetail&tipscontentid=";
	}

	static Reply tipsGeneral(Request r) throws Exception {
		JSONArray categories = Store.data("tips.json").getJSONArray("general");
		for (int i = 0; i < categories.length(); i++) {
			categories.getJSONObject(i).put("url", tipUrl(r));
		}
		return Reply.ok(categories);
	}

	// the app reads week w at index size - w, so the list runs from the last week to the first
	static Reply tipsPregnancy(Request r) throws Exception {
		JSONArray weeks = Store.data("tips.json").getJSONArray("pregnancy");
		JSONArray data = new JSONArray();
		for (int i = weeks.length() - 1; i >= 0; i--) {
			data.put(weeks.get(i));
		}
		return Reply.ok(new JSONObject().put("url", tipUrl(r)).put("data", data));
	}

	static Reply tipPage(Request r) throws Exception {
		String id = r.p("tipscontentid");
		JSONObject tips = Store.data("tips.json");
		JSONArray all = tips.getJSONArray("pregnancy");
		for (Object column : tips.getJSONArray("columns")) {
			((JSONObject) column).getJSONArray("articles").forEach(all::put);
		}
		for (Object category : tips.getJSONArray("general")) {
			((JSONObject) category).getJSONArray("data").forEach(all::put);
		}
		for (int i = 0; i < all.length(); i++) {
			JSONObject tip = all.getJSONObject(i);
			if (tip.optString("id").equals(id)) {
				Store.add("views", new JSONObject().put("tip", id));
				String title = tip.optString("title", "小贴士");
				return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
						+ "</h3><p>" + tip.optString("content", tip.optString("description")) + "</p><p>阅读 "
						+ Store.where("views", "tip", id).size() + "</p></body></html>");
			}
		}
		return new Reply(404, "text/html", "<html><body>没有这篇文章</body></html>");
	}

	// other apps: every app in the list except the one asking
	static Reply appShow(Request r) throws Exception {
		JSONObject apps = Store.data("apps.json");
		JSONArray list = new JSONArray();
		for (Object app : apps.getJSONArray("list")) {
			if (!((JSONObject) app).optString("app_id").equals(r.p("app"))) {
				list.put(app);
			}
		}
		return Reply.ok(new JSONObject().put("version", apps.getInt("version")).put("list", list));
	}

	// answers the version in the app's manifest (so there is never an update), without the envelope
	static Reply checkUpdate(Request r) throws Exception {
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		if (!manifest.contains("package=\"com.caldenex." + r.p("app") + "\"")) {
			return Reply.fail("没有这个应用: " + r.p("app"));
		}
		return Reply.raw(new JSONObject().put("versioncode", Integer.parseInt(attribute(manifest, "versionCode")))
				.put("versionname", attribute(manifest, "versionName"))
				.put("apkurl", "http://update.example/apk/" + r.p("app") + ".apk").put("description", "已是最新版本"));
	}

	static String attribute(String xml, String name) {
		Matcher m = Pattern.compile("android:" + name + "=\"([^\"]*)\"").matcher(xml);
		m.find();
		return m.group(1);
	}
}
