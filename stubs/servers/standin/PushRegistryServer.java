// Stand-in for the push registry server that the Poonkle RegistrationService posts device registrations to: a small
// HTTP server on 127.0.0.1 that keeps every JSON body posted to PATH and answers {"msg":"Success"} on one line when
// all registration fields are there, else {"msg":"Missing <field>"}.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushRegistryServer
{
	public static final String PATH = "/api/register_device/";
	private static final String[] FIELDS = { "device_id", "push_token", "device_type", "application_id", "app_version", "os_version", "locale" };
	private final HttpServer server;
	private final List<String> bodies = new ArrayList<>();

	private PushRegistryServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** Port 0 takes any free port. */
	public static PushRegistryServer start(int port) throws IOException
	{
		return new PushRegistryServer(port);
	}

	/** The URL to put in the system property poonkle.registry.url. */
	public String getUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	public void stop()
	{
		server.stop(0);
	}

	/** The bodies received so far, oldest first. */
	public List<String> getBodies()
	{
		synchronized (bodies)
		{
			return new ArrayList<>(bodies);
		}
	}

	/** Waits until at least count bodies were received; false on timeout. */
	public boolean awaitBodies(int count, long timeoutMillis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (bodies)
		{
			for (long left = timeoutMillis; bodies.size() < count && left > 0; left = end - System.currentTimeMillis())
				bodies.wait(left);
			return bodies.size() >= count;
		}
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String msg = "Success";
		try
		{
			JSONObject json = new JSONObject(body);
			for (String field : FIELDS)
				if (json.isNull(field))
				{
					msg = "Missing " + field;
					break;
				}
		}
		catch (JSONException e)
		{
			msg = "Bad JSON";
		}
		synchronized (bodies)
		{
			bodies.add(body);
			bodies.notifyAll();
		}
		byte[] reply = ("{\"msg\":" + JSONObject.quote(msg) + "}\n").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(reply);
		}
	}
}
