package stub;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News and community requests: categories and articles (read-only, data/news.json) with their pages, comments,
 * collected articles, feedback and its replies.
 * Tables: "comments" {healthid, userid, username, content, parent (id of the comment replied to, 0 for none),
 * createtime}; "collects" {userid, healthid, time}; "feedback" {devid, f_feedback, type (2 the user's, 1 support's),
 * addtime}. A reply to another user's comment adds an "unread" row {kind comment, who = that user's id}, removed when
 * that user lists their comments; a support reply adds {kind feedback, who = devid}, removed by Scan. "newsread"
 * {deviceid, time}: notify type=read; the articles after a device's last read are new to it.
 * Support's side of feedback is outside the app: its console answers a user with
 *   http://feedback.example/console/reply  (devid, reply)
 */
public class NewsArea {
	static final String ARTICLES = "http://api.club.sample.example/mobile_app_article.php?";
	static final String PAGE = "http://news.example/article.php";

	static void register() {
		// the category list is fetched raw into the app's cache, so it keeps the envelope's shape {"data":{"list":[]}}
		Server.on("http://api.club.example/mobile_app_article.php?", "category_list",
				r -> Reply.ok(new JSONObject().put("list", Store.data("news.json").getJSONArray("categories"))));
		Server.on(ARTICLES, "article_list", r -> Reply.ok(page(articles().stream()
				.filter(a -> r.p("first").equals("1") || a.getString("categoryid").equals(r.p("categoryid")))
				.collect(Collectors.toList()), r.i("page"), r.i("pagesize"))));
		Server.on(PAGE, "", NewsArea::articlePage);
		Server.on(ARTICLES, "comment_add", NewsArea::commentAdd);
		Server.on(ARTICLES, "comment_list", NewsArea::commentList);
		Server.on(ARTICLES, "collect_add", NewsArea::collectAdd);
		Server.on(ARTICLES, "collect_del", r -> Store.table("collects").removeIf(row -> row.optString("id").equals(r.p("id"))
				&& row.optString("userid").equals(r.p("userid"))) ? Reply.ok("") : Reply.fail("没有这条收藏"));
		Server.on(ARTICLES, "collect_list", NewsArea::collectList);
		Server.on(ARTICLES, "notify", r -> {
			if (r.p("type").equals("read")) {
				Store.add("newsread", new JSONObject().put("deviceid", r.p("deviceid")).put("time", now()));
			}
			return Reply.ok(HomeArea.newArticles(r.p("deviceid")));
		});
		Server.on("uribasewebfeedbackpost", "", r -> {
			if (r.p("feedback").trim().isEmpty()) {
				return Reply.fail("反馈内容不能为空");
			}
			Store.add("feedback", new JSONObject().put("devid", r.p("deviceid")).put("f_feedback", r.p("feedback"))
					.put("type", 2).put("addtime", now()).put("user", r.p("user")).put("contact", r.p("contact")).put("phone", r.p("phone")));
			return Reply.ok("");
		});
		Server.on("http://feedback.example/api/reply_feedback_new.php?", "FeedbackReply", NewsArea::feedbackReply);
		Server.on("http://feedback.example/console/reply", "", r -> {
			if (Store.where("feedback", "devid", r.p("devid")).isEmpty()) {
				return Reply.fail("这个用户没有反馈: " + r.p("devid"));
			}
			Store.add("feedback", new JSONObject().put("devid", r.p("devid")).put("f_feedback", r.p("reply")).put("type", 1).put("addtime", now()));
			Store.add("unread", new JSONObject().put("kind", "feedback").put("who", r.p("devid")));
			return Reply.ok("");
		});
		Server.on("uribaseweb", "Scan", r -> {
			Store.table("unread").removeIf(row -> row.optString("kind").equals("feedback") && row.optString("who").equals(r.p("devid")));
			return Reply.ok("");
		});
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/** One page of rows (page from 1): {"total": pages, "pagenum", "list"}. */
	static JSONObject page(List<JSONObject> rows, int page, int size) {
		size = Math.max(size, 1);
		page = Math.max(page, 1);
		JSONArray list = new JSONArray();
		rows.stream().skip((long) (page - 1) * size).limit(size).forEach(list::put);
		return new JSONObject().put("total", (rows.size() + size - 1) / size).put("pagenum", page).put("list", list);
	}

	/** The articles, newest first, with their image and page addresses. */
	static List<JSONObject> articles() throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (Object item : Store.data("news.json").getJSONArray("articles")) {
			JSONObject a = (JSONObject) item;
			list.add(a.put("smallimg", "http://img.example/news_" + a.get("categoryid") + ".png")
					.put("imgurl", "http://img.example/news_" + a.get("categoryid") + "_large.png")
					.put("url", PAGE + "?id=" + a.get("id")));
		}
		return list;
	}

	static JSONObject article(String id) throws Exception {
		return articles().stream().filter(a -> a.optString("id").equals(id)).findFirst().orElse(null);
	}

	static JSONObject user(String userid) {
		List<JSONObject> users = Store.where("users", "id", userid);
		return users.isEmpty() ? null : users.get(0);
	}

	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// the article with its comments; a comment's reply link (xywy://<commentid>/<name>) opens the app's reply box
	static Reply articlePage(Request r) throws Exception {
		JSONObject a = article(r.p("id"));
		if (a == null) {
			return new Reply(404, "text/html", "<html><body>没有这篇文章</body></html>");
		}
		List<JSONObject> comments = Store.where("comments", "healthid", r.p("id"));
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(html(a.getString("title")))
				.append("</title></head><body><a name=\"top\"></a><h3>").append(html(a.getString("title"))).append("</h3><p>")
				.append(a.getString("time")).append("</p><img src=\"").append(a.getString("imgurl")).append("\" width=\"100%\"><p>")
				.append(html(a.getString("content"))).append("</p><h4>评论 (").append(comments.size()).append(")</h4>");
		for (JSONObject c : comments) {
			page.append("<p><b>").append(html(c.getString("username"))).append("</b> ").append(c.getString("createtime")).append("<br>");
			if (c.getInt("parent") != 0) {
				page.append("回复 ").append(html(Store.where("comments", "id", c.optString("parent")).get(0).getString("username"))).append("：");
			}
			page.append(html(c.getString("content"))).append(" <a href=\"xywy://").append(c.get("id")).append("/")
					.append(html(c.getString("username"))).append("\">回复</a></p>");
		}
		return Reply.html(page.append("<a name=\"newcomment\"></a></body></html>").toString());
	}

	static Reply commentAdd(Request r) throws Exception {
		JSONObject user = user(r.p("userid"));
		if (user == null) {
			return Reply.fail(Reply.AUTH, "请先登录");
		}
		if (article(r.p("healthid")) == null) {
			return Reply.fail("没有这篇文章");
		}
		if (r.p("content").trim().isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		int parent = 0;
		if (!r.p("commentid").isEmpty()) {
			List<JSONObject> replied = Store.where("comments", "id", r.p("commentid"));
			if (replied.isEmpty()) {
				return Reply.fail("没有这条评论");
			}
			parent = replied.get(0).getInt("id");
			String author = replied.get(0).getString("userid");
			if (!author.equals(r.p("userid"))) {
				Store.add("unread", new JSONObject().put("kind", "comment").put("who", author));
			}
		}
		JSONObject comment = Store.add("comments", new JSONObject().put("healthid", r.p("healthid")).put("userid", r.p("userid"))
				.put("username", user.getString("nickname")).put("content", r.p("content")).put("parent", parent).put("createtime", now()));
		return Reply.ok(new JSONObject().put("commentid", comment.getInt("id")));
	}

	// the user's comments, newest first, each with the latest reply to it and its article
	static Reply commentList(Request r) throws Exception {
		JSONObject user = user(r.p("userid"));
		if (user == null) {
			return Reply.fail(Reply.AUTH, "请先登录");
		}
		Store.table("unread").removeIf(row -> row.optString("kind").equals("comment") && row.optString("who").equals(r.p("userid")));
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject c : Store.where("comments", "userid", r.p("userid"))) {
			List<JSONObject> replies = Store.where("comments", "parent", c.optString("id"));
			JSONObject a = article(c.getString("healthid"));
			mine.add(new JSONObject().put("commentid", c.get("id")).put("healthid", c.get("healthid")).put("createtime", c.get("createtime"))
					.put("content", c.get("content")).put("userid", c.get("userid")).put("username", user.getString("nickname"))
					.put("userphoto", user.getString("photo"))
					.put("replycotent", replies.isEmpty() ? "" : replies.get(replies.size() - 1).getString("username") + "："
							+ replies.get(replies.size() - 1).getString("content"))
					.put("healthinfo", new JSONObject().put("id", a.get("id")).put("title", a.get("title")).put("categoryid", a.get("categoryid"))
							.put("smallimg", a.get("smallimg")).put("imgurl", a.get("imgurl")).put("time", a.get("time")).put("url", a.get("url"))));
		}
		Collections.reverse(mine);
		return Reply.ok(page(mine, r.i("page"), r.i("pagesize")));
	}

	static Reply collectAdd(Request r) throws Exception {
		if (user(r.p("userid")) == null) {
			return Reply.fail(Reply.AUTH, "请先登录");
		}
		if (article(r.p("healthid")) == null) {
			return Reply.fail("没有这篇文章");
		}
		// collecting an article twice keeps the one collection
		for (JSONObject row : Store.where("collects", "userid", r.p("userid"))) {
			if (row.getString("healthid").equals(r.p("healthid"))) {
				return Reply.ok(new JSONObject().put("id", row.getInt("id")));
			}
		}
		JSONObject row = Store.add("collects", new JSONObject().put("userid", r.p("userid")).put("healthid", r.p("healthid")).put("time", now()));
		return Reply.ok(new JSONObject().put("id", row.getInt("id")));
	}

	// the user's collected articles, latest first; "id" is the collection's id, "time" when it was collected
	static Reply collectList(Request r) throws Exception {
		if (user(r.p("userid")) == null) {
			return Reply.fail(Reply.AUTH, "请先登录");
		}
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject row : Store.where("collects", "userid", r.p("userid"))) {
			JSONObject a = article(row.getString("healthid"));
			list.add(0, new JSONObject().put("id", row.get("id")).put("healthid", a.get("id")).put("title", a.get("title"))
					.put("briefinfo", a.get("briefinfo")).put("time", row.get("time")).put("categoryid", a.get("categoryid"))
					.put("smallimg", a.get("smallimg")).put("url", a.get("url")));
		}
		return Reply.ok(page(list, r.i("page"), r.i("pagesize")));
	}

	// page 1 holds the newest messages, each page oldest first (the app puts older pages in front)
	static Reply feedbackReply(Request r) {
		List<JSONObject> rows = Store.where("feedback", "devid", r.p("devid"));
		int size = Math.max(r.i("psize"), 1);
		int page = Math.max(r.i("page"), 1);
		JSONArray list = new JSONArray();
		for (JSONObject row : rows.subList(Math.max(0, rows.size() - page * size), Math.max(0, rows.size() - (page - 1) * size))) {
			list.put(new JSONObject().put("f_id", row.get("id")).put("f_feedback", row.get("f_feedback"))
					.put("addtime", row.get("addtime")).put("type", row.get("type")));
		}
		return Reply.ok(new JSONObject().put("total", (rows.size() + size - 1) / size).put("pagenum", page).put("list", list));
	}
}
