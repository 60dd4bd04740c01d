// Stand-in for Twitter's API, which can't be reached here. It serves POST /oauth/request_token,
// GET /oauth/authenticate (the user's approval: a redirect to the callback with oauth_token and
// oauth_verifier), POST /oauth/access_token, and POST /1.1/statuses/update.json and
// /1.1/statuses/update_with_media.json, which take only the access tokens it issued and keep each
// status's text and picture in statuses. twitter4j is pointed at it with the twitter4j.* settings
// that twitter4jSettings() gives.
// Start: java -cp target/classes com.talreria.stubs.TwitterServer [port, default 8093]
package com.talreria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer
{
	private static final Pattern OAUTH_PARAMETER = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"");
	private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*)\\r\\n$", Pattern.DOTALL);

	public static class Status
	{
		public final String text;
		public final byte[] picture;

		Status(String text, byte[] picture)
		{
			this.text = text;
			this.picture = picture;
		}
	}

	public final List<Status> statuses = new CopyOnWriteArrayList<>();

	private final Map<String, String> mCallbacks = new ConcurrentHashMap<>();
	private final Map<String, String> mVerifiers = new ConcurrentHashMap<>();
	private final Set<String> mAccessTokens = ConcurrentHashMap.newKeySet();
	private final HttpServer mServer;

	public TwitterServer(int port) throws IOException
	{
		mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop()
	{
		mServer.stop(0);
	}

	public Properties twitter4jSettings()
	{
		String base = "http://localhost:" + mServer.getAddress().getPort() + "/";
		Properties settings = new Properties();
		settings.setProperty("twitter4j.restBaseURL", base + "1.1/");
		settings.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		settings.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		settings.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		return settings;
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> parameters = new HashMap<>();
		decode(exchange.getRequestURI().getRawQuery(), parameters);
		// Only the OAuth parameters themselves are read here: oauth_signature and the consumer key
		// are never checked, so any signature passes, whereas Twitter rejects a request whose
		// signature does not verify.
		Matcher oauth = OAUTH_PARAMETER.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
		while (oauth.find())
		{
			parameters.put(oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
		}
		Map<String, byte[]> parts = new HashMap<>();
		if (type.startsWith("multipart/form-data"))
		{
			for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9))))
			{
				Matcher field = PART.matcher(part);
				if (field.find())
				{
					parts.put(field.group(1), field.group(2).getBytes(StandardCharsets.ISO_8859_1));
				}
			}
		}
		else
		{
			decode(body, parameters);
		}
		String token = parameters.get("oauth_token");

		if (path.equals("/oauth/request_token"))
		{
			String requestToken = UUID.randomUUID().toString();
			mCallbacks.put(requestToken, parameters.get("oauth_callback"));
			respond(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
		}
		else if (path.equals("/oauth/authenticate") && mCallbacks.containsKey(token))
		{
			String verifier = UUID.randomUUID().toString();
			mVerifiers.put(token, verifier);
			exchange.getResponseHeaders().set("Location", mCallbacks.remove(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
			respond(exchange, 302, "");
		}
		else if (path.equals("/oauth/access_token") && token != null && parameters.get("oauth_verifier") != null
				&& parameters.get("oauth_verifier").equals(mVerifiers.remove(token)))
		{
			String accessToken = UUID.randomUUID().toString();
			mAccessTokens.add(accessToken);
			respond(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=" + UUID.randomUUID() + "&user_id=1&screen_name=user");
		}
		else if (path.startsWith("/1.1/statuses/update") && mAccessTokens.contains(token))
		{
			// The status text gets no length or duplicate check, whereas Twitter refuses an
			// over-long or repeated status with 403.
			String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : parameters.get("status");
			statuses.add(new Status(text, parts.get("media[]")));
			String createdAt = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US).format(new Date());
			// The id is the number of statuses kept so far (1, 2, 3...), and the reply holds only
			// id, created_at and text, whereas Twitter gives a large unique id and a full tweet
			// object with its user.
			respond(exchange, 200, "{\"id\":" + statuses.size() + ",\"created_at\":\"" + createdAt + "\",\"text\":\""
					+ text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}");
		}
		else
		{
			respond(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		}
	}

	private static void decode(String form, Map<String, String> parameters)
	{
		for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&"))
		{
			String[] nameAndValue = pair.split("=", 2);
			parameters.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8),
					nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
		}
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException
	{
		TwitterServer server = new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
		System.out.println("Twitter stand-in up; give twitter4j these settings (as -D options or in twitter4j.properties):");
		server.twitter4jSettings().list(System.out);
	}
}
