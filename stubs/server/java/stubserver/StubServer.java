// A stand-in for the app's servers, which don't exist here. On 127.0.0.1 it plays the data server
// (https://data-server.example/php/api.php, command=getProfile), the vote server
// (http://vote-server.example/php/api.php, command=suggestion and command=rating), the comments
// server (http://backend.example/php/comments.php) and the image hosts (images.example and
// app-assets.example: MonsterThumbnails, MonsterPortraits, QuestBanners). Point the app at it with
// the default-preferences string ServerUrl, e.g. "http://127.0.0.1:8123".
// Its data comes from stubs/server/data.json and is kept in memory: each start begins from the file.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer
{
	public static final String DATA_FILE = "stubs/server/data.json";

	/**
	 * One row per table: the field the client sends its version in, the key of the version in
	 * databaseTableVersions, and the response section that carries the table.
	 */
	static final String[][] TABLES = {
		{"monstersTableVersion", "MONSTERS", "monsters"},
		{"eventsTableVersion", "EVENTS", "events"},
		{"eventTimesTableVersion", "EVENT_TIMES", "listedEvents"},
		{"berriesTableVersion", "BERRIES", "berries"},
		{"lineTableVersion", "LINE", "lineGroups"},
		{"catalystsTableVersion", "CATALYSTS", "catalysts"},
		{"eventRatingsTableVersion", "EVENT_RATINGS", "eventRankings"},
		{"monsterRatingsTableVersion", "MONSTER_RATINGS", "rankings"},
		{"newsTableVersion", "NEWS", "news"},
		{"recommendationsTableVersion", "EVENT_SUGGESTIONS", "recommendations"},
		{"eventCommentsTableVersion", "EVENT_COMMENTS", "eventComments"},
	};

	/** The placeholder images' size and colour, by path. */
	static final Object[][] IMAGES = {
		{"/MonsterThumbnails/", 64, 64, new Color(0x4f, 0x8f, 0xcf)},
		{"/MonsterPortraits/", 128, 128, new Color(0x8f, 0x6f, 0xbf)},
		{"/QuestBanners/", 256, 64, new Color(0xcf, 0x7f, 0x3f)},
	};

	final HttpServer server;
	/** The whole data file, changed in place by votes and comments. */
	final JSONObject data;
	final Map<String, byte[]> images = new HashMap<>();

	StubServer(int port, String dataFile) throws IOException, JSONException
	{
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), "UTF-8"));
		for (Object[] image : IMAGES)
		{
			images.put((String) image[0], png((Integer) image[1], (Integer) image[2], (Color) image[3]));
		}

		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/php/api.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				answerPost(exchange, false);
			}
		});
		server.createContext("/php/comments.php", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException
			{
				answerPost(exchange, true);
			}
		});
		for (final Object[] image : IMAGES)
		{
			server.createContext((String) image[0], new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException
				{
					answerImage(exchange, (String) image[0]);
				}
			});
		}
	}

	/** Starts a server on 127.0.0.1 with the data of stubs/server/data.json; port 0 takes any free port. */
	public static StubServer start(int port) throws IOException, JSONException
	{
		return start(port, DATA_FILE);
	}

	public static StubServer start(int port, String dataFile) throws IOException, JSONException
	{
		StubServer stub = new StubServer(port, dataFile);
		stub.server.start();
		return stub;
	}

	/** The value for ServerUrl, e.g. "http://127.0.0.1:8123". */
	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8123;
		StubServer stub = start(port);
		System.out.println("Stub server at " + stub.url() + ", data from " + DATA_FILE);
	}

	void answerPost(HttpExchange exchange, boolean comments) throws IOException
	{
		if (!exchange.getRequestMethod().equals("POST"))
		{
			send(exchange, 405, "text/plain", "POST only".getBytes("UTF-8"));
			return;
		}
		Map<String, String> form = readForm(exchange.getRequestBody());
		JSONObject answer;
		try
		{
			synchronized (this)
			{
				answer = comments ? comment(form) : command(form);
			}
		}
		catch (Exception e)
		{
			answer = failure(e.toString());
		}
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
	}

	void answerImage(HttpExchange exchange, String path) throws IOException
	{
		String method = exchange.getRequestMethod();
		if (!method.equals("GET") && !method.equals("HEAD"))
		{
			send(exchange, 405, "text/plain", "GET only".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, "image/png", images.get(path));
	}

	/** php/api.php: the data server's getProfile and the vote server's suggestion and rating. */
	JSONObject command(Map<String, String> form) throws JSONException
	{
		String command = form.get("command");
		if ("getProfile".equals(command))
		{
			return profile(form);
		}
		if ("suggestion".equals(command))
		{
			return suggestion(form);
		}
		if ("rating".equals(command))
		{
			return rating(form);
		}
		return failure("Unknown command: " + command);
	}

	/**
	 * The sections whose version differs from the one the client sent, all versions and the app
	 * version. A client that has not fetched yet sends "0" for every table and gets them all.
	 */
	JSONObject profile(Map<String, String> form) throws JSONException
	{
		JSONObject versions = data.getJSONObject("databaseTableVersions");
		JSONObject answer = new JSONObject();
		answer.put("responseType", "getProfile");
		boolean upToDate = true;
		for (String[] table : TABLES)
		{
			if (!versions.getString(table[1]).equals(form.get(table[0])))
			{
				answer.put(table[2], data.getJSONArray(table[2]));
				upToDate = false;
			}
		}
		answer.put("databaseTableVersions", versions);
		answer.put("appVersion", data.getInt("appVersion"));
		answer.put("UpToDate", upToDate);
		return answer;
	}

	/**
	 * A vote for monsterId as a pick for the quest questId: rank is added to the pair's TotalScore,
	 * and a pair not seen yet gets a new row.
	 */
	JSONObject suggestion(Map<String, String> form) throws JSONException
	{
		String questId = form.get("questId");
		String monsterId = form.get("monsterId");
		Integer rank = number(form.get("rank"));
		if (number(form.get("voteCountDiff")) == null || rank == null)
		{
			return failure("voteCountDiff and rank must be integers");
		}
		if (find("events", "MonsterId", questId) == null && find("berries", "MonsterId", questId) == null)
		{
			return failure("No quest with MonsterId " + questId);
		}
		if (find("monsters", "MonsterId", monsterId) == null)
		{
			return failure("No monster with MonsterId " + monsterId);
		}

		JSONArray recommendations = data.getJSONArray("recommendations");
		JSONObject row = null;
		for (int i = 0; i < recommendations.length(); i++)
		{
			JSONObject candidate = recommendations.getJSONObject(i);
			if (candidate.getString("QuestMonsterId").equals(questId) && candidate.getString("SuggestedMonsterId").equals(monsterId))
			{
				row = candidate;
			}
		}
		if (row == null)
		{
			row = new JSONObject();
			row.put("QuestMonsterId", questId);
			row.put("SuggestedMonsterId", monsterId);
			row.put("TotalScore", "0");
			recommendations.put(row);
		}
		add(row, "TotalScore", rank);
		bump("EVENT_SUGGESTIONS");
		return success();
	}

	/**
	 * A 1-10 rating: rank is added to the item's TotalScore and voteCountDiff to its VoteCount, in
	 * rankings for type "monster" and in eventRankings for type "event" (quests and berries).
	 */
	JSONObject rating(Map<String, String> form) throws JSONException
	{
		String monsterId = form.get("monsterId");
		String type = form.get("type");
		Integer rank = number(form.get("rank"));
		Integer voteCountDiff = number(form.get("voteCountDiff"));
		if (voteCountDiff == null || rank == null)
		{
			return failure("voteCountDiff and rank must be integers");
		}

		String section;
		String table;
		if ("monster".equals(type))
		{
			if (find("monsters", "MonsterId", monsterId) == null)
			{
				return failure("No monster with MonsterId " + monsterId);
			}
			section = "rankings";
			table = "MONSTER_RATINGS";
		}
		else if ("event".equals(type))
		{
			if (find("events", "MonsterId", monsterId) == null && find("berries", "MonsterId", monsterId) == null)
			{
				return failure("No quest with MonsterId " + monsterId);
			}
			section = "eventRankings";
			table = "EVENT_RATINGS";
		}
		else
		{
			return failure("Unknown type: " + type);
		}

		JSONObject row = find(section, "MonsterId", monsterId);
		int voteCount = (row == null ? 0 : Integer.parseInt(row.getString("VoteCount"))) + voteCountDiff;
		// The app divides TotalScore by VoteCount, so an entry must keep at least one vote.
		if (voteCount < 1)
		{
			return failure("A rating needs at least one vote");
		}
		if (row == null)
		{
			row = new JSONObject();
			row.put("MonsterId", monsterId);
			row.put("TotalScore", "0");
			row.put("VoteCount", "0");
			data.getJSONArray(section).put(row);
		}
		add(row, "TotalScore", rank);
		add(row, "VoteCount", voteCountDiff);
		bump(table);
		return success();
	}

	/**
	 * php/comments.php: commentId "0" posts a new comment on the quest eventId, any other
	 * commentId is a vote on that comment.
	 */
	JSONObject comment(Map<String, String> form) throws JSONException
	{
		String commentId = form.get("commentId");
		String eventId = form.get("eventId");
		String commentText = form.get("commentText");
		Integer voteCountDiff = number(form.get("voteCountDiff"));
		Integer totalScoreDiff = number(form.get("totalScoreDiff"));
		if (commentId == null || voteCountDiff == null || totalScoreDiff == null)
		{
			return failure("commentId, voteCountDiff and totalScoreDiff are needed");
		}

		JSONArray comments = data.getJSONArray("eventComments");
		JSONObject answer;
		if (commentId.equals("0"))
		{
			if (eventId == null || eventId.trim().isEmpty() || commentText == null || commentText.trim().isEmpty())
			{
				return failure("A comment needs eventId and commentText");
			}
			// New ids follow the highest one in use.
			int newId = 0;
			for (int i = 0; i < comments.length(); i++)
			{
				Integer id = number(comments.getJSONObject(i).optString("ID"));
				if (id != null && id > newId)
				{
					newId = id;
				}
			}
			JSONObject row = new JSONObject();
			row.put("ID", String.valueOf(newId + 1));
			row.put("QuestMonsterId", eventId);
			row.put("CommentText", commentText);
			row.put("TotalScore", String.valueOf(totalScoreDiff));
			row.put("VoteCount", String.valueOf(voteCountDiff));
			comments.put(row);
			answer = success();
			answer.put("type", "commenting");
		}
		else
		{
			JSONObject row = find("eventComments", "ID", commentId);
			if (row == null)
			{
				return failure("No comment with ID " + commentId);
			}
			add(row, "TotalScore", totalScoreDiff);
			add(row, "VoteCount", voteCountDiff);
			answer = success();
			answer.put("type", "voting");
		}
		bump("EVENT_COMMENTS");
		return answer;
	}

	/** The first row of section whose key equals value, or null. */
	JSONObject find(String section, String key, String value) throws JSONException
	{
		JSONArray rows = data.getJSONArray(section);
		for (int i = 0; i < rows.length(); i++)
		{
			JSONObject row = rows.getJSONObject(i);
			if (value != null && value.equals(row.optString(key, null)))
			{
				return row;
			}
		}
		return null;
	}

	/** Adds diff to an integer field kept as text, as the data file keeps them. */
	static void add(JSONObject row, String key, int diff) throws JSONException
	{
		row.put(key, String.valueOf(Integer.parseInt(row.getString(key)) + diff));
	}

	/** A change to a table raises its version, so the next getProfile carries the table again. */
	void bump(String table) throws JSONException
	{
		JSONObject versions = data.getJSONObject("databaseTableVersions");
		versions.put(table, String.valueOf(Integer.parseInt(versions.getString(table)) + 1));
	}

	static Integer number(String text)
	{
		try
		{
			return Integer.valueOf(text.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static JSONObject success() throws JSONException
	{
		return new JSONObject().put("success", true);
	}

	static JSONObject failure(String message)
	{
		try
		{
			return new JSONObject().put("success", false).put("message", message);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> readForm(InputStream in) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; )
		{
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : body.toString("UTF-8").split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int equals = pair.indexOf('=');
			String key = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return form;
	}

	static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (!head)
		{
			out.write(body);
		}
		out.close();
	}

	/** A plain solid-colour PNG. */
	static byte[] png(int width, int height, Color color) throws IOException
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
