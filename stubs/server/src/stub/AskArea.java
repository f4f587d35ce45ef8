package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Ask-a-doctor requests: free questions (with up to three photos), public questions found by their tags and read with
 * their replies, doctors' profiles, favourite questions, hot words, and the search service's articles and disease
 * sections. Read-only data: ask.json {hotwords, doctors, questions (public questions with their doctors' replies),
 * articles, diseases}; its questions are loaded into the tables at start, like questions asked since.
 * Tables:
 *   "questions" {uid (0 = asked without signing in), deviceid, title, detail, age, sex, createtime
 *               "yyyy-MM-dd HH:mm:ss", pictures [image URLs], did (the doctor asked again, or ""), from "club"};
 *               id = qid
 *   "replies"   {qid, ruid, type ("doctor"; other types are the asker's own messages), detail, createtime,
 *               pictures [image URLs], good (1 = best answer), complaint}; id = rid. A question's status is 1 once
 *               a doctor replied, else 0.
 *   "favorites" {uid, qid}; id = the favourite's id
 *   "images"    {type, data (base64)}: uploaded photos, served at imageUrl(id)
 * A doctor's reply comes from the doctors' console, which is no part of the app: its request
 *   http://club.example/doctor_console.php?act=reply&qid=..&docid=..&con=..
 * adds the reply and an "unread" row {kind "ask", who = the asker's user id, qid} for the badge, and makes the question
 * new again (its "seen" 0) until the asker marks it read (Mark).
 */
public class AskArea {
	static final String IMAGES = "http://img.example/ask/photo.php?";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static void register() throws Exception {
		JSONObject data = Store.data("ask.json");
		for (Object item : data.getJSONArray("questions")) {
			JSONObject seed = (JSONObject) item;
			JSONObject question = Store.add("questions", new JSONObject().put("uid", 0).put("deviceid", "")
					.put("title", seed.get("title")).put("detail", seed.get("detail")).put("age", seed.get("age"))
					.put("sex", seed.get("sex")).put("createtime", seed.get("createtime")).put("pictures", new JSONArray())
					.put("did", "").put("from", "club"));
			for (Object reply : seed.getJSONArray("replies")) {
				JSONObject r = (JSONObject) reply;
				addReply(question, r.getString("docid"), r.getString("detail"), r.getString("createtime")).put("good", r.getInt("good"));
			}
		}

		Server.on("uribaseweb", "Ask", AskArea::ask);
		Server.on(IMAGES, "", r -> {
			List<JSONObject> image = Store.where("images", "id", r.p("id"));
			return image.isEmpty() ? new Reply(404, "text/plain", "no image")
					: new Reply(200, image.get(0).getString("type"), Base64.getDecoder().decode(image.get(0).getString("data")));
		});
		Server.on("http://stat-m.example/m.png", "", r -> {
			Store.add("pixels", new JSONObject().put("market", r.p("market")).put("action", r.p("action")).put("device", r.p("deivce")));
			return Reply.file(new java.io.File(Store.DATA, "img.example/tip.png"));
		});
		Server.on("uribasewebnew", "tagSearch", AskArea::tagSearch);
		Server.on("uribasewebnew", "ques_new", AskArea::questionPage);
		Server.on("uribasewebnew", "get_docdetail", AskArea::doctorPage);
		Server.on("http://club.example/doctor_console.php?", "reply", AskArea::doctorsConsole);
		Server.on("uribasesync", "hotquestion", r -> Reply.raw(new JSONObject().put("data", Store.data("ask.json").get("hotwords"))));
		Server.on("uribaseweb", "Favorites", AskArea::addFavorite);
		Server.on("uribaseweb", "MyFavorites", AskArea::favorites);
		Server.on("uribaseweb", "DelFavorites", r -> Store.table("favorites").removeIf(row -> row.getInt("id") == r.i("fid")
				&& row.getInt("uid") == r.i("uid")) ? Reply.ok("") : Reply.fail("没有这条收藏"));
		Server.on("http://api.so.sample.example/so/appart/title?", "", AskArea::articles);
		Server.on("http://api.so.example/so/appart/body?", "", r -> {
			for (Object article : Store.data("ask.json").getJSONArray("articles")) {
				if (((JSONObject) article).getString("ac_id").equals(r.p("id"))) {
					return Reply.raw(new JSONObject().put("data", ((JSONObject) article).getString("body")));
				}
			}
			return Reply.fail("没有这篇文章");
		});
		Server.on("http://api.so.sample.example/so/app/jib/search?", "", AskArea::diseases);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static JSONObject addReply(JSONObject question, String ruid, String detail, String createtime) {
		return Store.add("replies", new JSONObject().put("qid", question.getInt("id")).put("ruid", ruid).put("type", "doctor")
				.put("detail", detail).put("createtime", createtime).put("pictures", new JSONArray()).put("good", 0).put("complaint", 0));
	}

	static JSONObject question(String qid) {
		List<JSONObject> rows = Store.where("questions", "id", qid);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JSONObject doctor(String docid) throws Exception {
		for (Object doctor : Store.data("ask.json").getJSONArray("doctors")) {
			if (((JSONObject) doctor).getString("docid").equals(docid)) {
				return (JSONObject) doctor;
			}
		}
		return null;
	}

	static List<JSONObject> doctorReplies(JSONObject question) {
		return Store.where("replies", "qid", question.optString("id")).stream()
				.filter(reply -> reply.getString("type").equals("doctor")).collect(Collectors.toList());
	}

	// the question's photos go up with it as imgfile, imgfile1, imgfile2
	static Reply ask(Request r) {
		String con = r.p("con").trim();
		if (con.isEmpty()) {
			return Reply.fail("请填写问题描述");
		}
		JSONArray pictures = new JSONArray();
		for (byte[] file : r.files.values()) {
			JSONObject image = Store.add("images", new JSONObject().put("type", "image/jpeg").put("data", Base64.getEncoder().encodeToString(file)));
			pictures.put(IMAGES + "id=" + image.getInt("id"));
		}
		JSONObject question = Store.add("questions", new JSONObject().put("uid", r.i("uid"))
				.put("deviceid", r.params.containsKey("deviceid") ? r.p("deviceid") : r.p("imei"))
				.put("title", con.length() > 20 ? con.substring(0, 20) : con).put("detail", con).put("age", r.p("age"))
				.put("sex", r.p("sex")).put("createtime", now()).put("pictures", pictures).put("did", r.p("did")).put("from", "club"));
		return Reply.ok(new JSONObject().put("qid", question.getInt("id")));
	}

	/**
	 * The tags of a search text: the hot words and disease names it contains, else the text itself. Questions and
	 * articles that contain more of these tags come first.
	 */
	static List<String> tags(String text) throws Exception {
		JSONObject data = Store.data("ask.json");
		List<String> words = new ArrayList<>();
		for (Object kind : data.getJSONArray("hotwords")) {
			for (String word : ((JSONObject) kind).getString("include").split(",")) {
				words.add(word);
			}
		}
		for (Object disease : data.getJSONArray("diseases")) {
			words.add(((JSONObject) disease).getString("name"));
		}
		List<String> tags = words.stream().filter(text::contains).distinct().collect(Collectors.toList());
		if (tags.isEmpty() && !text.trim().isEmpty()) {
			tags.add(text.trim());
		}
		return tags;
	}

	static long score(List<String> tags, String text) {
		return tags.stream().filter(text::contains).count();
	}

	// one page of a ranked list: the rows whose text has at least one tag, more tags first, then the newest first
	static List<JSONObject> ranked(List<JSONObject> rows, List<String> tags, String... fields) {
		return rows.stream().filter(row -> score(tags, text(row, fields)) > 0)
				.sorted(Comparator.comparingLong((JSONObject row) -> -score(tags, text(row, fields)))
						.thenComparing(row -> -row.optLong("id", row.optLong("ac_id"))))
				.collect(Collectors.toList());
	}

	static String text(JSONObject row, String... fields) {
		StringBuilder text = new StringBuilder();
		for (String field : fields) {
			text.append(row.optString(field)).append('\n');
		}
		return text.toString();
	}

	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.min(rows.size(), (Math.max(page, 1) - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	// a question in lists: its title and its first doctor's reply, name, title (job) and photo
	static JSONObject listed(JSONObject question) throws Exception {
		List<JSONObject> replies = doctorReplies(question);
		JSONObject item = new JSONObject().put("qid", question.getInt("id")).put("title", question.getString("title"))
				.put("datetime", question.getString("createtime")).put("createtime", question.getString("createtime"))
				.put("havenew", false).put("status", replies.isEmpty() ? 0 : 1);
		JSONObject doctor = replies.isEmpty() ? null : doctor(replies.get(0).getString("ruid"));
		return item.put("reply", replies.isEmpty() ? "" : replies.get(0).getString("detail"))
				.put("username", doctor == null ? "" : doctor.getString("name")).put("job", doctor == null ? "" : doctor.getString("job"))
				.put("photo", doctor == null ? "" : doctor.getString("photo"));
	}

	// total = pages
	static Reply tagSearch(Request r) throws Exception {
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20;
		List<JSONObject> found = ranked(Store.table("questions"), tags(r.p("keyword")), "title", "detail");
		JSONArray list = new JSONArray();
		for (JSONObject question : page(found, r.i("pagenum"), size)) {
			list.put(listed(question));
		}
		return Reply.ok(new JSONObject().put("total", (found.size() + size - 1) / size).put("pagenum", Math.max(r.i("pagenum"), 1))
				.put("list", list));
	}

	// the question, then its messages in order: the asker's photos first, then the replies
	static Reply questionPage(Request r) throws Exception {
		JSONObject question = question(r.p("qid"));
		if (question == null) {
			return Reply.fail("该问题已被删除");
		}
		JSONArray answers = new JSONArray();
		if (question.getJSONArray("pictures").length() > 0) {
			answers.put(new JSONObject().put("rid", "").put("ruid", question.get("uid")).put("type", "user").put("detail", "")
					.put("createtime", question.get("createtime")).put("picutres", question.get("pictures")));
		}
		for (JSONObject reply : Store.where("replies", "qid", r.p("qid"))) {
			JSONObject doctor = reply.getString("type").equals("doctor") ? doctor(reply.getString("ruid")) : null;
			answers.put(new JSONObject().put("rid", reply.getInt("id")).put("ruid", reply.get("ruid")).put("type", reply.get("type"))
					.put("detail", reply.get("detail")).put("createtime", reply.get("createtime")).put("picutres", reply.get("pictures"))
					.put("good", reply.get("good")).put("complaint", reply.get("complaint"))
					.put("nickname", doctor == null ? "" : doctor.get("name")).put("job", doctor == null ? "" : doctor.get("job"))
					.put("hospital", doctor == null ? "" : doctor.get("hospital")).put("photo", doctor == null ? "" : doctor.get("photo")));
		}
		return Reply.ok(new JSONObject().put("question", new JSONObject().put("title", question.get("title"))
				.put("detail", question.get("detail")).put("createtime", question.get("createtime")).put("sex", question.get("sex"))
				.put("age", question.get("age"))).put("answerdata", answers));
	}

	// the doctor's counts come from the replies: best answers, complaints, questions answered
	static Reply doctorPage(Request r) throws Exception {
		JSONObject doctor = doctor(r.p("docid"));
		if (doctor == null) {
			return Reply.fail("没有这位医生");
		}
		List<JSONObject> replies = Store.where("replies", "ruid", r.p("docid"));
		return Reply.ok(new JSONObject(doctor.toString())
				.put("good", replies.stream().filter(reply -> reply.getInt("good") == 1).count())
				.put("complaint", replies.stream().mapToInt(reply -> reply.getInt("complaint")).sum())
				.put("replynum", replies.stream().map(reply -> reply.get("qid")).distinct().count()));
	}

	static Reply doctorsConsole(Request r) throws Exception {
		JSONObject question = question(r.p("qid"));
		if (question == null) {
			return Reply.fail("该问题已被删除");
		}
		if (doctor(r.p("docid")) == null) {
			return Reply.fail("没有这位医生");
		}
		if (r.p("con").trim().isEmpty()) {
			return Reply.fail("请填写回复内容");
		}
		JSONObject reply = addReply(question, r.p("docid"), r.p("con").trim(), now());
		if (question.getInt("uid") != 0) {
			Store.add("unread", new JSONObject().put("kind", "ask").put("who", String.valueOf(question.getInt("uid")))
					.put("qid", question.getInt("id")));
		}
		question.put("seen", 0);
		return Reply.ok(new JSONObject().put("rid", reply.getInt("id")));
	}

	static Reply addFavorite(Request r) {
		JSONObject question = question(r.p("qid"));
		if (question == null) {
			return Reply.fail("该问题已被删除");
		}
		for (JSONObject favorite : Store.where("favorites", "uid", r.p("uid"))) {
			if (favorite.getInt("qid") == question.getInt("id")) {
				return Reply.ok(new JSONObject().put("id", favorite.getInt("id")));
			}
		}
		return Reply.ok(new JSONObject().put("id", Store.add("favorites", new JSONObject().put("uid", r.i("uid"))
				.put("qid", question.getInt("id"))).getInt("id")));
	}

	// "" when the user has none
	static Reply favorites(Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject favorite : Store.where("favorites", "uid", r.p("uid"))) {
			JSONObject question = question(favorite.optString("qid"));
			if (question != null) {
				JSONObject item = listed(question);
				list.put(item.put("id", favorite.getInt("id")).put("detail", item.get("reply")));
			}
		}
		return list.length() == 0 ? Reply.ok("") : Reply.ok(new JSONObject().put("list", list));
	}

	// total = articles found, pages of pageSize
	static Reply articles(Request r) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		for (Object article : Store.data("ask.json").getJSONArray("articles")) {
			all.add((JSONObject) article);
		}
		List<JSONObject> found = ranked(all, tags(r.p("keyword")), "ac_title", "ac_content", "body");
		JSONArray data = new JSONArray();
		for (JSONObject article : page(found, r.i("pageNum"), r.i("pageSize") > 0 ? r.i("pageSize") : 10)) {
			JSONObject item = new JSONObject(article.toString());
			item.remove("body");
			data.put(item);
		}
		return Reply.raw(new JSONObject().put("total", found.size()).put("data", data));
	}

	// the diseases whose name is in the search text or holds it: all their sections, or the one of "type"
	static Reply diseases(Request r) throws Exception {
		String keyword = r.p("keyword").trim();
		JSONArray data = new JSONArray();
		for (Object item : Store.data("ask.json").getJSONArray("diseases")) {
			JSONObject disease = new JSONObject(item.toString());
			String name = (String) disease.remove("name");
			if (!keyword.isEmpty() && (keyword.contains(name) || name.contains(keyword))) {
				data.put(r.p("type").isEmpty() ? disease : new JSONObject().put(r.p("type"), disease.optString(r.p("type"))));
			}
		}
		return data.length() == 0 ? Reply.fail("没有相关内容") : Reply.raw(new JSONObject().put("data", data));
	}
}
