package stub;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * Account requests: verification codes, registration by phone, password login, third-party sign-in, password reset and
 * change, nickname and avatar.
 * Users are rows of the "users" table {phone, passwd, nickname, photo}; their "id" is the app's user id. A user of a
 * third-party sign-in has {channel, openid} instead of phone and password. Uploaded avatars are kept in memory and
 * served at http://passport.example/web_oauth/photo.php?uid=...
 * The SMS that would carry a code is outside the app: the code is printed, and the SMS gateway's outbox
 * http://sms.example/outbox?phone=... answers the last code sent to a phone (what the phone would receive).
 */
public class AccountArea {
	private static final Random random = new Random();
	private static final String EDIT = "http://passport.example/web_oauth/editOauthInfo.php?";
	private static final String PHOTO = "http://passport.example/web_oauth/photo.php?";
	private static final Map<String, byte[]> photos = new HashMap<>();

	static void register() {
		Server.on("uribasewebnew", "regcode", r -> {
			if (!user(r.p("phone")).isEmpty()) {
				return Reply.fail("该手机号已注册");
			}
			return sendCode("register", r.p("phone"));
		});
		Server.on("uribasewebnew", "mbreg", r -> {
			if (!user(r.p("phone")).isEmpty()) {
				return Reply.fail("该手机号已注册");
			}
			if (!codeMatches("register", r.p("phone"), r.p("code"))) {
				return Reply.fail("验证码错误");
			}
			JSONObject user = Store.add("users", new JSONObject().put("phone", r.p("phone")).put("passwd", r.p("passwd"))
					.put("nickname", r.p("phone")).put("photo", ""));
			return Reply.ok(new JSONObject().put("userid", user.getInt("id")));
		});
		Server.on("https://api.passport.example/web_oauth/oauthLogin.php?", "UserLogin", r -> {
			List<JSONObject> users = user(r.p("user"));
			if (users.isEmpty()) {
				return Reply.fail(Reply.USERNAME, "用户名不存在");
			}
			JSONObject user = users.get(0);
			if (!user.getString("passwd").equals(r.p("passwd"))) {
				return Reply.fail(Reply.PASSWORD, "密码错误");
			}
			return Reply.ok(login(user));
		});
		Server.on("http://api.passport.sample.example/web_oauth/oauthReg.php", "", r -> {
			if (r.p("openid").isEmpty()) {
				return Reply.fail(Reply.AUTH, "授权失败");
			}
			JSONObject user = Store.where("users", "openid", r.p("openid")).stream()
					.filter(row -> row.optString("channel").equals(r.p("channel"))).findFirst().orElse(null);
			if (user == null) {
				user = Store.add("users", new JSONObject().put("channel", r.p("channel")).put("openid", r.p("openid"))
						.put("nickname", r.p("nickname")).put("photo", r.p("photo")));
			}
			return Reply.ok(login(user));
		});
		Server.on("uribaseweb", "ResetCode", r -> {
			if (user(r.p("phone")).isEmpty()) {
				return Reply.fail("该手机号未注册");
			}
			return sendCode("reset", r.p("phone"));
		});
		Server.on("uribaseweb", "ResetPasswd", r -> {
			List<JSONObject> users = user(r.p("phone"));
			if (users.isEmpty()) {
				return Reply.fail("该手机号未注册");
			}
			if (!codeMatches("reset", r.p("phone"), r.p("code"))) {
				return Reply.fail("验证码错误");
			}
			return Reply.ok(new JSONObject().put("userid", users.get(0).put("passwd", r.p("passwd")).getInt("id")));
		});
		Server.on("uribaseweb", "UpdPassword", r -> {
			JSONObject user = byId(r.p("uid"));
			if (user == null || !user.optString("passwd").equals(r.p("password"))) {
				return Reply.fail("原密码错误");
			}
			user.put("passwd", r.p("newpassword"));
			return Reply.ok("");
		});
		Server.on(EDIT, "upnick", r -> {
			JSONObject user = byId(r.p("uid"));
			if (user == null) {
				return Reply.fail(Reply.AUTH, "用户不存在");
			}
			user.put("nickname", r.p("nickname"));
			return Reply.ok("");
		});
		// the app reads this reply raw: the new photo's url at the top level
		Server.on(EDIT, "upphoto", r -> {
			JSONObject user = byId(r.p("uid"));
			byte[] photo = r.files.get("__FILES__");
			if (user == null || photo == null || photo.length == 0) {
				return Reply.fail("头像上传失败");
			}
			photos.put(r.p("uid"), photo);
			user.put("photo", PHOTO + "uid=" + r.p("uid") + "&v=" + random.nextInt(1000000));
			return Reply.raw(new JSONObject().put("photo", user.getString("photo")));
		});
		Server.on(PHOTO, "", r -> photos.containsKey(r.p("uid")) ? new Reply(200, "image/jpeg", photos.get(r.p("uid")))
				: new Reply(404, "text/plain", "no photo"));
		Server.on("http://sms.example/outbox", "", r -> {
			List<JSONObject> codes = Store.where("codes", "phone", r.p("phone"));
			return codes.isEmpty() ? Reply.fail("no SMS to " + r.p("phone"))
					: Reply.ok(codes.get(codes.size() - 1).getString("code"));
		});
	}

	static List<JSONObject> user(String phone) {
		return Store.where("users", "phone", phone);
	}

	static JSONObject byId(String id) {
		List<JSONObject> users = Store.where("users", "id", id);
		return users.isEmpty() ? null : users.get(0);
	}

	/** What a login answers: the user's id, nickname and photo. */
	static JSONObject login(JSONObject user) {
		return new JSONObject().put("userid", user.getInt("id")).put("nickname", user.getString("nickname"))
				.put("photo", user.getString("photo"));
	}

	/** Issues a new 6-digit code for a phone and purpose, replacing the earlier one. */
	static Reply sendCode(String purpose, String phone) {
		if (!phone.matches("1\\d{10}")) {
			return Reply.fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		Store.table("codes").removeIf(row -> row.getString("phone").equals(phone) && row.getString("purpose").equals(purpose));
		Store.add("codes", new JSONObject().put("phone", phone).put("purpose", purpose).put("code", code));
		System.out.println("SMS to " + phone + ": " + purpose + " code " + code);
		return Reply.ok("");
	}

	/** True when the code is the one last sent for that phone and purpose; a matched code is used up. */
	static boolean codeMatches(String purpose, String phone, String code) {
		return Store.table("codes").removeIf(row -> row.getString("phone").equals(phone)
				&& row.getString("purpose").equals(purpose) && row.getString("code").equals(code));
	}
}
