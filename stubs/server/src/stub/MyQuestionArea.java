package stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user's own questions and consults: the list of both, deleting, a question's supplements, follow-ups (text and
 * photo), rating and complaint, and the consult form with its photos and follow-ups. Questions and their messages
 * are AskArea's "questions" and "replies" tables (the asker's messages have type "user"); a reply's "good" is 1 once
 * rated, its "complaint" 1 once complained about.
 * Tables:
 *   "complaints"      {uid, qid, rid, ruid, con}
 *   "consults"        {userid, docid, title, ill, illdetail, name, tphone, birthday, sex, province, city,
 *                     pictures [image URLs], status (未回复/已回复/已查看/待完善), creatime "yyyy-MM-dd HH:mm:ss"}; id = consid
 *   "consult_answers" {consid, type "user" (the asker's follow-ups), detail, pictures [image URLs], creatime}
 * An uploaded consult photo (upload_plus_image) is named "<image id>.jpg"; the form sends the names joined by "|".
 * Photos are AskArea's "images". The experts' side of a consult is outside the app; its console, beside the doctors'
 * console, answers a consult or asks for it to be completed:
 *   http://club.example/doctor_console.php?act=consult_reply&consid=..&con=..  (status 已回复, an "unread" row
 *                                                                               {kind "consult", who = userid, consid})
 *   http://club.example/doctor_console.php?act=consult_complete&consid=..      (status 待完善)
 * The user's reading the consult (Get_consdetail_new) makes a reply 已查看 and removes its unread rows.
 */
public class MyQuestionArea {
	static final String DELETED = "该问题已被删除";

	static void register() {
		Server.on("uribasewebnew", "Myques_new", MyQuestionArea::myQuestions);
		Server.on("uribaseweb", "Delques", r -> Store.table("questions").removeIf(q -> q.getInt("id") == r.i("qid")
				&& q.getInt("uid") == r.i("uid")) ? Reply.ok("") : Reply.fail(DELETED));
		Server.on("uribasewebnew", "supply", r -> addMessage(r, r.p("supply")));
		Server.on("uribasewebnew", "zhuiwen_new", r -> doctorReply(r) == null ? Reply.fail("没有这条回复")
				: addMessage(r, r.p("con")));
		Server.on("uribasewebnew", "zhuiwen_img", MyQuestionArea::photoFollowUp);
		Server.on("uribasewebnew", "ques_rate", r -> rate(doctorReply(r), "good"));
		Server.on("uribaseweb", "Complaints", MyQuestionArea::complain);
		Server.on("uribaseweb", "Mark", r -> {
			JSONObject question = ownQuestion(r);
			if (question == null) {
				return Reply.fail(DELETED);
			}
			question.put("seen", 1);
			Store.table("unread").removeIf(row -> row.optString("kind").equals("ask") && row.optString("qid").equals(r.p("qid")));
			return Reply.ok("");
		});

		Server.on("uribasewebdoc", "upload_plus_image", r -> r.files.isEmpty() ? Reply.fail("请选择图片")
				: Reply.ok(image(r.files.values().iterator().next()).getInt("id") + ".jpg"));
		Server.on("uribasewebdoc", "Get_insertcons", MyQuestionArea::submitConsult);
		Server.on("uribasewebdoc", "Get_myconsult", MyQuestionArea::myConsults);
		Server.on("uribasewebdoc", "Get_delconsult", r -> Store.table("consults").removeIf(c -> c.getInt("id") == r.i("consid"))
				? Reply.ok("") : Reply.fail("该咨询不存在"));
		Server.on("uribasewebdoc", "Get_consdetail_new", MyQuestionArea::consultPage);
		Server.on("uribasewebdoc", "Get_addcons", r -> addAnswer(r, r.p("con").trim(), pictures(r.p("upload_img"))));
		Server.on("uribasewebdoc", "Get_addask", r -> {
			if (ownConsult(r) == null || r.files.isEmpty()) {
				return Reply.fail(r.files.isEmpty() ? "请选择图片" : "该咨询不存在");
			}
			String url = AskArea.IMAGES + "id=" + image(r.files.values().iterator().next()).getInt("id");
			addAnswer(r, "", new JSONArray().put(url));
			return Reply.ok(url);
		});
		Server.on("http://club.example/doctor_console.php?", "consult_reply", r -> {
			JSONObject consult = consult(r.p("consid"));
			if (consult == null || r.p("con").trim().isEmpty()) {
				return Reply.fail(consult == null ? "该咨询不存在" : "请填写回复内容");
			}
			Store.add("consult_answers", new JSONObject().put("consid", consult.getInt("id")).put("type", "doctor")
					.put("detail", r.p("con").trim()).put("pictures", new JSONArray()).put("creatime", AskArea.now()));
			Store.add("unread", new JSONObject().put("kind", "consult").put("who", consult.optString("userid"))
					.put("consid", consult.getInt("id")));
			consult.put("status", "已回复");
			return Reply.ok("");
		});
		Server.on("http://club.example/doctor_console.php?", "consult_complete", r -> {
			JSONObject consult = consult(r.p("consid"));
			return consult == null ? Reply.fail("该咨询不存在") : Reply.ok(consult.put("status", "待完善").getInt("id"));
		});
	}

	/** The consult with this id, or null. */
	static JSONObject consult(String consid) {
		List<JSONObject> rows = Store.where("consults", "id", consid);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JSONObject image(byte[] file) {
		return Store.add("images", new JSONObject().put("type", "image/jpeg").put("data", Base64.getEncoder().encodeToString(file)));
	}

	/** The user's own question, or null. */
	static JSONObject ownQuestion(Request r) {
		JSONObject question = AskArea.question(r.p("qid"));
		return question != null && question.getInt("uid") == r.i("uid") && r.i("uid") != 0 ? question : null;
	}

	/** The doctor's reply (rid, else the doctor's first) on the user's question that a follow-up or rating is about. */
	static JSONObject doctorReply(Request r) {
		JSONObject question = ownQuestion(r);
		if (question == null) {
			return null;
		}
		for (JSONObject reply : AskArea.doctorReplies(question)) {
			if (reply.getString("ruid").equals(r.p("ruid")) && (r.p("rid").isEmpty() || reply.optString("id").equals(r.p("rid")))) {
				return reply;
			}
		}
		return null;
	}

	// newest first; "" when the user has asked nothing; issee 0 (new) once a doctor has replied, until marked read
	static Reply myQuestions(Request r) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject question : Store.where("questions", "uid", r.p("uid"))) {
			if (r.i("uid") != 0) {
				JSONObject item = AskArea.listed(question);
				list.add(0, item.put("detail", question.get("detail")).put("from", question.get("from"))
						.put("issee", item.getInt("status") == 0 || question.optInt("seen") == 1 ? 1 : 0));
			}
		}
		return list.isEmpty() ? Reply.ok("") : Reply.ok(new JSONObject().put("list", new JSONArray(list)));
	}

	static JSONObject message(JSONObject question, Request r, String text, JSONArray pictures) {
		return Store.add("replies", new JSONObject().put("qid", question.getInt("id")).put("ruid", String.valueOf(r.i("uid")))
				.put("type", "user").put("detail", text).put("createtime", AskArea.now()).put("pictures", pictures)
				.put("good", 0).put("complaint", 0));
	}

	// a supplement (before a doctor replied) or a follow-up to a doctor's reply
	static Reply addMessage(Request r, String text) {
		JSONObject question = ownQuestion(r);
		if (question == null) {
			return Reply.fail(DELETED);
		}
		if (text.trim().isEmpty()) {
			return Reply.fail("请填写内容");
		}
		return Reply.ok(new JSONObject().put("rid", message(question, r, text.trim(), new JSONArray()).getInt("id")));
	}

	// the reply's data is the photo's address
	static Reply photoFollowUp(Request r) {
		if (doctorReply(r) == null) {
			return Reply.fail("没有这条回复");
		}
		if (r.files.isEmpty()) {
			return Reply.fail("请选择图片");
		}
		String url = AskArea.IMAGES + "id=" + image(r.files.values().iterator().next()).getInt("id");
		message(ownQuestion(r), r, "", new JSONArray().put(url));
		return Reply.ok(url);
	}

	// a doctor's reply is rated good or complained about once
	static Reply rate(JSONObject reply, String field) {
		if (reply == null) {
			return Reply.fail("没有这条回复");
		}
		if (reply.getInt("good") != 0 || reply.getInt("complaint") != 0) {
			return Reply.fail("您已经评价过了");
		}
		reply.put(field, 1);
		return Reply.ok("");
	}

	static Reply complain(Request r) {
		if (r.p("con").trim().isEmpty()) {
			return Reply.fail("请填写投诉原因");
		}
		JSONObject reply = doctorReply(r);
		boolean open = reply != null && reply.getInt("good") == 0 && reply.getInt("complaint") == 0;
		Reply rated = rate(reply, "complaint");
		if (open) {
			Store.add("complaints", new JSONObject().put("uid", r.i("uid")).put("qid", r.i("qid")).put("rid", r.i("rid"))
					.put("ruid", r.p("ruid")).put("con", r.p("con").trim()));
		}
		return rated;
	}

	// "a.jpg|b.jpg" (names given by upload_plus_image) -> image addresses
	static JSONArray pictures(String names) {
		JSONArray pictures = new JSONArray();
		for (String name : names.split("\\|")) {
			if (!name.isEmpty()) {
				pictures.put(AskArea.IMAGES + "id=" + name.replace(".jpg", ""));
			}
		}
		return pictures;
	}

	// a new consult, or (qid given) the user's consult completed again
	static Reply submitConsult(Request r) {
		if (r.i("club_id") == 0) {
			return Reply.fail("请先登录");
		}
		if (r.p("ill").trim().isEmpty() || r.p("illdetail").trim().isEmpty()) {
			return Reply.fail("请填写病情");
		}
		JSONObject consult = new JSONObject();
		if (!r.p("qid").isEmpty()) {
			consult = consult(r.p("qid"));
			if (consult == null || consult.getInt("userid") != r.i("club_id")) {
				return Reply.fail("该咨询不存在");
			}
		}
		consult.put("userid", r.i("club_id")).put("docid", r.p("docid")).put("title", r.p("title")).put("ill", r.p("ill").trim())
				.put("illdetail", r.p("illdetail").trim()).put("name", r.p("name")).put("tphone", r.p("tphone"))
				.put("birthday", r.p("birthday")).put("sex", r.p("sex")).put("province", r.p("province")).put("city", r.p("city"))
				.put("pictures", pictures(r.p("upload_img"))).put("status", "未回复").put("creatime", AskArea.now());
		if (!consult.has("id")) {
			Store.add("consults", consult);
		}
		return Reply.ok(new JSONObject().put("id", consult.getInt("id")));
	}

	// newest first; "" when the user has none
	static Reply myConsults(Request r) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject consult : Store.where("consults", "userid", r.p("userid"))) {
			list.add(0, new JSONObject().put("id", consult.getInt("id")).put("illdetail", consult.get("illdetail"))
					.put("creatime", consult.get("creatime")).put("docid", consult.get("docid")).put("status", consult.get("status")));
		}
		return list.isEmpty() ? Reply.ok("") : Reply.ok(new JSONObject().put("total", 1).put("pagenum", 1).put("list", new JSONArray(list)));
	}

	// the consult, then its messages: the asker's photos first, then the answers in order
	static Reply consultPage(Request r) throws Exception {
		JSONObject consult = consult(r.p("consid"));
		if (consult == null) {
			return ExpertArea.consultDetail(r); // an expert's public consult record
		}
		if (consult.getString("status").equals("已回复")) {
			consult.put("status", "已查看");
		}
		Store.table("unread").removeIf(row -> row.optString("kind").equals("consult") && row.optString("consid").equals(r.p("consid")));
		JSONArray answers = new JSONArray();
		JSONArray pictures = consult.getJSONArray("pictures");
		if (pictures.length() > 0) {
			answers.put(new JSONObject().put("type", "user").put("detail", "").put("creatime", consult.get("creatime"))
					.put("pictures", pictures));
		}
		for (JSONObject answer : Store.where("consult_answers", "consid", r.p("consid"))) {
			answers.put(new JSONObject().put("id", answer.getInt("id")).put("type", answer.get("type")).put("detail", answer.get("detail"))
					.put("creatime", answer.get("creatime")).put("pictures", answer.get("pictures")));
		}
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < pictures.length(); i++) {
			joined.append(i == 0 ? "" : "|").append(pictures.getString(i));
		}
		return Reply.ok(new JSONObject().put("question", new JSONObject().put("id", consult.getInt("id")).put("title", consult.get("title"))
				.put("detail", consult.get("ill") + "：" + consult.get("illdetail")).put("creatime", consult.get("creatime"))
				.put("pictures", joined.toString())).put("answerdata", answers));
	}

	/** The user's own consult (qid), or null. */
	static JSONObject ownConsult(Request r) {
		JSONObject consult = consult(r.p("qid"));
		return consult == null || consult.getInt("userid") != r.i("uid") || r.i("uid") == 0 ? null : consult;
	}

	// a follow-up on the user's consult
	static Reply addAnswer(Request r, String text, JSONArray pictures) {
		if (ownConsult(r) == null) {
			return Reply.fail("该咨询不存在");
		}
		if (text.isEmpty() && pictures.length() == 0) {
			return Reply.fail("请填写内容");
		}
		Store.add("consult_answers", new JSONObject().put("consid", r.i("qid")).put("type", "user").put("detail", text)
				.put("pictures", pictures).put("creatime", AskArea.now()));
		return Reply.ok("");
	}
}
