// Stand-in for the promo-code server that R.string.promo_code_url names: a small HTTP server on 127.0.0.1.
// POST /promo with the form fields promo_code, email, app_id (and purchaseId after a purchase) answers JSON:
// {"rs":1} for a code it knows, used for the first time by that email; {"rs":0,"errorCode":3} for a known code
// that email already used; {"rs":0,"errorCode":1} for an unknown code; {"rs":0,"errorCode":2} when a field is
// missing. Any other path answers 404 with a plain-text body. It keeps every request's fields.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PromoCodeServer
{
	public static final int PORT = 47123;

	private final HttpServer server;
	private final Set<String> codes;
	private final Set<String> used = new HashSet<String>();
	public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private PromoCodeServer(int port, String... codes) throws IOException
	{
		this.codes = new HashSet<String>(Arrays.asList(codes));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("PromoCodeServer: listening on 127.0.0.1:" + port + " with codes " + this.codes);
	}

	public static PromoCodeServer start(String... codes) throws IOException
	{
		return new PromoCodeServer(PORT, codes);
	}

	public void stop()
	{
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		requests.add(form);
		System.out.println("PromoCodeServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + form);
		String answer;
		int status = 200;
		if (!exchange.getRequestURI().getPath().equals("/promo"))
		{
			status = 404;
			answer = "Not found";
		}
		else if (!form.containsKey("promo_code") || !form.containsKey("email") || !form.containsKey("app_id"))
			answer = "{\"rs\":0,\"errorCode\":2}";
		else if (!codes.contains(form.get("promo_code")))
			answer = "{\"rs\":0,\"errorCode\":1}";
		else if (!used.add(form.get("promo_code") + "/" + form.get("email")))
			answer = "{\"rs\":0,\"errorCode\":3}";
		else
			answer = "{\"rs\":1}";
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
