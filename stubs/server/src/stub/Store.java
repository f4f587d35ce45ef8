package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * What the server keeps while it runs (tables of JSON rows, lost when it stops), and the read-only data files.
 * Tables shared between areas:
 *   "unread"  {kind, who}: something new for a user, counted by checknewmessage (kind ask/plus/consult/comment,
 *             who = userid) and by IsNewreply (kind feedback, who = devid); remove the rows when the user has read
 *             them. checknewmessage's news are the articles after the device's last read (NewsArea "newsread").
 *   "views"   {tip}: one row each time a tip page is opened (its read count).
 *   "consults" {userid, docid, illdetail, status, creatime}: a user's consults to experts, listed by Get_myconsult
 *             (status 未回复/已回复/已查看/待完善).
 */
public class Store {
	static final File DATA = new File("stubs/server/data");

	private static final Map<String, List<JSONObject>> tables = new HashMap<>();
	private static int lastId = 1000;

	/** The rows of a table (created empty on first use). */
	public static List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The rows whose field, as text, equals value. */
	public static List<JSONObject> where(String table, String field, String value) {
		return table(table).stream().filter(row -> row.optString(field).equals(value)).collect(Collectors.toList());
	}

	/** Adds the row with a new unique "id" and returns it. */
	public static JSONObject add(String table, JSONObject row) {
		row.put("id", ++lastId);
		table(table).add(row);
		return row;
	}

	/** A data file from stubs/server/data, e.g. data("tips.json"). */
	public static JSONObject data(String file) throws IOException {
		return new JSONObject(new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8));
	}
}
