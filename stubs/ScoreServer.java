/*
 * Stand-in for the game's score server (not the real one, which can't be had): a plain HTTP server,
 * JDK only, that keeps each submitted name/score/email in memory and answers the global list.
 * The game reaches it as its HTTP proxy (JVM settings http.proxyHost/http.proxyPort), so the URLs
 * in the game stay as written.  Start: java stubs/ScoreServer.java [port]   (default port 8099)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer
{
	record Entry(String name, int score, String email) {}

	private static final List<Entry> entries = new ArrayList<>();

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", ScoreServer::submit);
		server.createContext("/backend/globalhighscore1.asp", ScoreServer::list);
		server.start();
		System.out.println("score server stand-in on port " + port);
	}

	private static void submit(HttpExchange exchange) throws IOException
	{
		Map<String, String> query = query(exchange);
		try
		{
			Entry entry = new Entry(query.getOrDefault("name", ""), Integer.parseInt(query.get("score")), query.getOrDefault("email", ""));
			synchronized (entries)
			{
				entries.add(entry);
			}
			System.out.println("stored " + entry);
			answer(exchange, 200, "OK");
		}
		catch (NumberFormatException e)
		{
			answer(exchange, 400, "no score");
		}
	}

	// each entry "rank. name score" ends with "~~"; the count after '{' is one more than the entries,
	// as the game's parser fills one slot past the last entry and draws all but that slot
	private static void list(HttpExchange exchange) throws IOException
	{
		StringBuilder body = new StringBuilder();
		List<Entry> sorted;
		synchronized (entries)
		{
			sorted = new ArrayList<>(entries);
		}
		sorted.sort((a, b) -> Integer.compare(b.score(), a.score()));
		for (int i = 0; i < sorted.size(); i++)
			body.append(i + 1).append(". ").append(sorted.get(i).name()).append(' ').append(sorted.get(i).score()).append("~~");
		body.append('{').append(sorted.size() + 1);
		answer(exchange, 200, body.toString());
	}

	private static Map<String, String> query(HttpExchange exchange)
	{
		Map<String, String> map = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null)
			for (String pair : raw.split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
