// Stand-in for the app's content server, which can't be had here. From the folder it is given it
// serves GET /configuration (configuration.xml), GET /session (a new session id, as
// <session id="..."/>) and GET /content/<cid>?sessionId=<id> (<cid>.xml), refused with 403 to a
// session it did not issue.
// Start: java -cp target/classes com.talreria.stubs.ContentServer <folder> [port, default 8091]
package com.talreria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer
{
	private static final Pattern SESSION_ID = Pattern.compile("(?:^|&)sessionId=([^&]*)");

	private final Set<String> mSessions = ConcurrentHashMap.newKeySet();
	private final HttpServer mServer;
	private final Path mFolder;

	public ContentServer(Path folder, int port) throws IOException
	{
		mFolder = folder;
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		int status = 200;
		byte[] body;
		try
		{
			if (path.equals("/session"))
			{
				String id = UUID.randomUUID().toString();
				mSessions.add(id);
				body = ("<session id=\"" + id + "\"/>").getBytes(StandardCharsets.UTF_8);
			}
			else if (path.equals("/configuration"))
			{
				body = Files.readAllBytes(mFolder.resolve("configuration.xml"));
			}
			else if (path.startsWith("/content/"))
			{
				Matcher sessionId = SESSION_ID.matcher(query == null ? "" : query);
				if (sessionId.find() && mSessions.contains(sessionId.group(1)))
				{
					body = Files.readAllBytes(mFolder.resolve(path.substring("/content/".length()) + ".xml"));
				}
				else
				{
					status = 403;
					body = "unknown session".getBytes(StandardCharsets.UTF_8);
				}
			}
			else
			{
				throw new IOException("no such resource");
			}
		}
		catch (IOException e)
		{
			status = 404;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
		new ContentServer(Paths.get(args[0]), port);
		System.out.println("Content server stand-in on http://localhost:" + port + "/");
	}
}
