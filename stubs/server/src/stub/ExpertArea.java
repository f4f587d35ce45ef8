package stub;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Experts and appointments: expert lists by area, hospital, department and disease, searches, an expert's
 * profile, weekly clinic and consult records, bookable slots, bookings and their certificate and cancelling.
 * Experts, hospitals (the app's assets/hospital db holds the same ones), departments, diseases, each expert's
 * weekly slots ("plus": weekday 1 = Monday, halfday 1 = morning, places) and consult records come from
 * data/experts.json. Bookings are rows of the "plus" table {uid, docid, plusid, pdid, todate, halfday, uname, ...,
 * state, claimed, events}. A slot on a date is pdid = plusid * 100000000 + yyyyMMdd; it is offered for the next
 * 14 days while it has places left. The user's own consults are rows of the "consults" table
 * {userid, docid, illdetail, status, creatime}, added by the consult form.
 * Lists are paged: "total" is the page count, "pagenum" the page, both numbers.
 */
public class ExpertArea {
	static final String WAITING = "等待就诊";
	static final String CANCELLED = "已取消";
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register() {
		String list = "uribasewebexpertlist";
		Server.on(list, "Get_areadoctor", r -> experts(r, e -> {
			JSONObject h = hospital(e.getInt("hospitalid"));
			return h.getString("province").equals(r.p("province")) && (r.p("area").isEmpty() || h.getString("city").equals(r.p("area")));
		}));
		Server.on(list, "Get_hosdoctor", r -> experts(r, e -> e.getInt("hospitalid") == r.i("hosid")));
		Server.on(list, "Get_hosdepdoctor", r -> experts(r, e -> e.getInt("hospitalid") == r.i("hosid") && e.getInt("depid") == r.i("depid")));
		Server.on(list, "Get_illdoctor", r -> experts(r, e -> {
			JSONObject h = hospital(e.getInt("hospitalid"));
			return e.getJSONArray("ills").toList().contains(r.i("illid"))
					&& (r.p("province").isEmpty() || h.getString("province").equals(r.p("province")))
					&& (r.p("area").isEmpty() || h.getString("city").equals(r.p("area")));
		}));
		Server.on(list, "Search_expert_list", r -> experts(r, e -> e.getString("name").contains(r.p("keyword").trim())));

		String doc = "uribasewebdoc";
		Server.on(doc, "Get_hosdepart", r -> {
			JSONObject h = hospital(r.i("hosid"));
			return h == null ? Reply.fail("没有这家医院") : Reply.ok(h.getJSONArray("departments"));
		});
		Server.on(doc, "Search_hospital_list", r -> {
			List<Object> found = new ArrayList<>();
			for (Object o : data().getJSONArray("hospitals")) {
				JSONObject h = (JSONObject) o;
				if (h.getString("name").contains(r.p("keyword").trim())) {
					found.add(new JSONObject().put("id", h.get("id")).put("name", h.get("name")).put("address", h.get("address"))
							.put("kind", h.get("kind")).put("level", h.get("level")));
				}
			}
			return Reply.ok(page(r, found));
		});
		Server.on(doc, "Search_illinfo_list", r -> {
			List<Object> found = new ArrayList<>();
			for (Object o : data().getJSONArray("ills")) {
				if (((JSONObject) o).getString("name").contains(r.p("keyword").trim())) {
					found.add(o);
				}
			}
			return Reply.ok(page(r, found));
		});
		Server.on(doc, "Get_expdetail", ExpertArea::expertDetail);
		Server.on(doc, "Get_expconsult", r -> {
			List<Object> records = new ArrayList<>();
			for (JSONObject c : consults(r.i("docid"))) {
				records.add(0, new JSONObject().put("id", c.get("id")).put("title", c.get("title")).put("creatime", c.get("creatime")));
			}
			return Reply.ok(page(r, records));
		});
		Server.on(doc, "Get_expplus", ExpertArea::slots);
		Server.on(doc, "Get_insertplus", ExpertArea::book);
		Server.on(doc, "Get_plusdetail_new", r -> {
			JSONObject b = booking(r.p("plusid"));
			return b == null ? Reply.fail("预约不存在") : Reply.ok(bookingDetail(b));
		});
		Server.on(doc, "Get_getplus", ExpertArea::certificate);
		Server.on(doc, "Get_canplus", r -> {
			JSONObject b = booking(r.p("plusid"));
			if (b == null || !b.getString("state").equals(WAITING)) {
				return Reply.fail("该预约不能取消");
			}
			b.put("state", CANCELLED);
			b.getJSONArray("events").put(LocalDateTime.now().format(TIME) + " 预约已取消");
			return Reply.ok("");
		});
		Server.on(doc, "Get_expplusinfo", r -> {
			List<Object> mine = new ArrayList<>();
			for (JSONObject b : Store.where("plus", "uid", r.p("uid"))) {
				mine.add(0, new JSONObject().put("id", b.get("id")).put("patientname", b.get("uname"))
						.put("expertname", expert(b.getInt("docid")).get("name")).put("state", b.get("state"))
						.put("datetime", b.get("todate")).put("sx", b.getInt("halfday") == 1 ? "上午" : "下午").put("photo", ""));
			}
			return Reply.ok(page(r, mine));
		});
	}

	static JSONObject data() {
		try {
			return Store.data("experts.json");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static JSONObject find(String list, int id) {
		for (Object o : data().getJSONArray(list)) {
			if (((JSONObject) o).getInt("id") == id) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static JSONObject hospital(int id) {
		return find("hospitals", id);
	}

	static JSONObject expert(int id) {
		return find("experts", id);
	}

	static List<JSONObject> consults(int docid) {
		List<JSONObject> found = new ArrayList<>();
		for (Object o : data().getJSONArray("consults")) {
			if (((JSONObject) o).getInt("docid") == docid) {
				found.add((JSONObject) o);
			}
		}
		return found;
	}

	/** The bookings whose field is value and that still hold a place (not cancelled). */
	static List<JSONObject> activeBookings(String field, String value) {
		List<JSONObject> found = Store.where("plus", field, value);
		found.removeIf(b -> b.getString("state").equals(CANCELLED));
		return found;
	}

	/** One page of a list: {"total": pages, "pagenum": page, "list": [...]}. */
	static JSONObject page(Request r, List<Object> all) {
		int size = r.i("pagesize") > 0 ? r.i("pagesize") : 20;
		int page = Math.max(1, r.i("page"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			list.put(all.get(i));
		}
		return new JSONObject().put("total", (all.size() + size - 1) / size).put("pagenum", page).put("list", list);
	}

	static Reply experts(Request r, Predicate<JSONObject> matches) {
		List<Object> found = new ArrayList<>();
		for (Object o : data().getJSONArray("experts")) {
			if (matches.test((JSONObject) o)) {
				found.add(expertItem((JSONObject) o));
			}
		}
		return Reply.ok(page(r, found));
	}

	/** An expert as the lists and the profile give it; the counts are of the bookings and consult records. */
	static JSONObject expertItem(JSONObject e) {
		String department = "";
		for (Object d : hospital(e.getInt("hospitalid")).getJSONArray("departments")) {
			for (Object s : ((JSONObject) d).getJSONArray("sub")) {
				if (((JSONObject) s).getInt("id") == e.getInt("depid")) {
					department = ((JSONObject) s).getString("name");
				}
			}
		}
		JSONObject item = new JSONObject();
		for (String key : new String[] { "id", "name", "title", "teach", "hospitalid", "expert", "synopsis", "plusRequire", "is_plus", "is_consult" }) {
			item.put(key, e.get(key));
		}
		return item.put("hospital", hospital(e.getInt("hospitalid")).get("name")).put("department1", department).put("photo", "")
				.put("plus_num", activeBookings("docid", e.optString("id")).size()).put("ask_num", consults(e.getInt("id")).size());
	}

	// read raw by the app: the expert in "data", beside it "otherinfo" and the weekly "schedule"
	static Reply expertDetail(Request r) throws Exception {
		JSONObject e = expert(r.i("docid"));
		if (e == null) {
			return Reply.fail("没有这位专家");
		}
		JSONObject h = hospital(e.getInt("hospitalid"));
		JSONArray schedule = new JSONArray();
		for (Object o : e.getJSONArray("schedule")) {
			schedule.put(new JSONObject(o.toString()).put("uuidDoctor", e.get("id")));
		}
		return Reply.raw(new JSONObject().put("code", 0).put("msg", "").put("data", expertItem(e))
				.put("otherinfo", new JSONObject().put("notes", e.get("notes")).put("address", h.get("address")).put("telephone", h.get("telephone")))
				.put("schedule", schedule));
	}

	static Reply consultDetail(Request r) throws Exception {
		JSONObject c = null;
		for (Object o : data().getJSONArray("consults")) {
			if (((JSONObject) o).optString("id").equals(r.p("consid"))) {
				c = (JSONObject) o;
			}
		}
		if (c == null) {
			return Reply.fail("该咨询不存在");
		}
		JSONObject e = expertItem(expert(c.getInt("docid")));
		JSONArray answers = new JSONArray();
		for (Object o : c.getJSONArray("answers")) {
			answers.put(new JSONObject(o.toString()).put("pictures", new JSONArray()));
		}
		return Reply.ok(new JSONObject()
				.put("question", new JSONObject().put("id", c.get("id")).put("title", c.get("title")).put("detail", c.get("detail"))
						.put("creatime", c.get("creatime")).put("pictures", ""))
				.put("doctorinfo", new JSONObject().put("realname", e.get("name")).put("hospital", e.get("hospital"))
						.put("department", e.get("department1")).put("title", e.get("title")).put("teach", e.get("teach"))
						.put("departmentid", e.get("id")))
				.put("answerdata", answers));
	}

	static long pdid(int plusid, LocalDate date) {
		return plusid * 100000000L + Long.parseLong(date.format(DateTimeFormatter.BASIC_ISO_DATE));
	}

	/** The expert's slots with places left, from tomorrow on for 14 days. */
	static Reply slots(Request r) throws Exception {
		JSONObject e = expert(r.i("docid"));
		if (e == null) {
			return Reply.fail("没有这位专家");
		}
		JSONArray list = new JSONArray();
		for (LocalDate day = LocalDate.now().plusDays(1); !day.isAfter(LocalDate.now().plusDays(14)); day = day.plusDays(1)) {
			for (Object o : e.getJSONArray("plus")) {
				JSONObject slot = (JSONObject) o;
				long pdid = pdid(slot.getInt("id"), day);
				if (slot.getInt("dayofweek") == day.getDayOfWeek().getValue()
						&& activeBookings("pdid", String.valueOf(pdid)).size() < slot.getInt("places")) {
					list.put(new JSONObject().put("date", day.format(DAY)).put("halfday", slot.get("halfday")).put("pdid", pdid)
							.put("plusid", slot.get("id")).put("expid", e.get("id")));
				}
			}
		}
		return Reply.ok(new JSONObject().put("list", list));
	}

	static Reply book(Request r) throws Exception {
		if (Store.where("users", "id", r.p("uid")).isEmpty()) {
			return Reply.fail(Reply.AUTH, "请先登录");
		}
		JSONObject e = expert(r.i("docid"));
		JSONObject slot = null;
		for (Object o : e == null ? new JSONArray() : e.getJSONArray("plus")) {
			if (((JSONObject) o).getInt("id") == r.i("plusid")) {
				slot = (JSONObject) o;
			}
		}
		LocalDate day;
		try {
			day = LocalDate.parse(r.p("todate"), DAY);
		} catch (Exception ex) {
			day = null;
		}
		if (slot == null || day == null || !day.isAfter(LocalDate.now()) || slot.getInt("dayofweek") != day.getDayOfWeek().getValue()
				|| !r.p("pdid").equals(String.valueOf(pdid(slot.getInt("id"), day)))) {
			return Reply.fail("该时段不能预约");
		}
		if (r.p("uname").trim().isEmpty() || r.p("papersnum").trim().isEmpty() || r.p("movephone").trim().isEmpty()) {
			return Reply.fail("请填写就诊人姓名、身份证号和手机号");
		}
		List<JSONObject> taken = activeBookings("pdid", r.p("pdid"));
		if (taken.stream().anyMatch(b -> b.getString("uid").equals(r.p("uid")))) {
			return Reply.fail("您已预约过该时段");
		}
		if (taken.size() >= slot.getInt("places")) {
			return Reply.fail("该时段已约满");
		}
		JSONObject b = new JSONObject().put("uid", r.p("uid")).put("docid", e.getInt("id")).put("plusid", slot.get("id"))
				.put("pdid", r.p("pdid")).put("todate", r.p("todate")).put("halfday", slot.get("halfday")).put("state", WAITING)
				.put("claimed", false).put("events", new JSONArray().put(LocalDateTime.now().format(TIME) + " 预约成功，请按时就诊"));
		for (String key : new String[] { "uname", "sex", "birthday", "papersnum", "movephone", "province", "city", "ill", "lastresult" }) {
			b.put(key, r.p(key));
		}
		return Reply.ok(new JSONObject().put("plusid", Store.add("plus", b).getInt("id")));
	}

	static JSONObject booking(String id) {
		List<JSONObject> found = Store.where("plus", "id", id);
		return found.isEmpty() ? null : found.get(0);
	}

	// the certificate can be taken until 16:00 of the day before the visit
	static LocalDateTime certificateDeadline(JSONObject b) {
		return LocalDate.parse(b.getString("todate"), DAY).minusDays(1).atTime(16, 0);
	}

	static JSONObject bookingDetail(JSONObject b) {
		JSONObject e = expert(b.getInt("docid"));
		JSONObject h = hospital(e.getInt("hospitalid"));
		LocalDate day = LocalDate.parse(b.getString("todate"), DAY);
		String type = "专家门诊";
		for (Object o : e.getJSONArray("schedule")) {
			JSONObject s = (JSONObject) o;
			if (s.getInt("dayofweek") == day.getDayOfWeek().getValue() && s.getInt("dayoftime") == b.getInt("halfday")) {
				type = s.getString("type");
			}
		}
		boolean canTake = b.getString("state").equals(WAITING) && !b.getBoolean("claimed")
				&& LocalDateTime.now().isBefore(certificateDeadline(b));
		return new JSONObject().put("id", b.get("id")).put("realname", e.get("name")).put("hospital", h.get("name"))
				.put("halfday", b.get("halfday")).put("todate", b.get("todate")).put("type", type).put("address", h.get("address"))
				.put("way", h.get("way")).put("register", String.valueOf(e.get("register"))).put("getplus", canTake ? 1 : 0)
				.put("state", b.get("state")).put("list", b.getJSONArray("events"));
	}

	// status 0: taken now, 2: the time to take it has passed, 3: taken before
	static Reply certificate(Request r) {
		JSONObject b = booking(r.p("plusid"));
		if (b == null || !b.getString("state").equals(WAITING)) {
			return Reply.fail("该预约不能领取凭证");
		}
		if (b.getBoolean("claimed")) {
			return Reply.ok(new JSONObject().put("status", 3));
		}
		if (LocalDateTime.now().isAfter(certificateDeadline(b))) {
			return Reply.ok(new JSONObject().put("status", 2));
		}
		b.put("claimed", true);
		b.getJSONArray("events").put(LocalDateTime.now().format(TIME) + " 已领取预约凭证，短信已发送至" + b.getString("movephone"));
		return Reply.ok(new JSONObject().put("status", 0));
	}
}
