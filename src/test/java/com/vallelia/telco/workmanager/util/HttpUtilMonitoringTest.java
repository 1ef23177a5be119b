/*
 * Starts a local HTTP server, runs a gis_url openURL through the client, and checks both sides of
 * the call. The server must get one POST with the API key header and a JSON body built from Smid
 * and FunctionLocationId. RumCollector must record a network message for that URL with its method,
 * body and status. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.vallelia.telco.workmanager.util;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import collector.RumCollector;

import com.jio.telco.workmanager.Device;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilMonitoringTest
{
	@Test
	public void anAddOnCallReachesItsServerAndIsReportedAsANetworkMessage() throws Exception
	{
		List<String> received = new CopyOnWriteArrayList<>();
		// Port 0 picks a free loopback port; the actual port is read back to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gis";
		server.createContext("/gis", exchange -> {
			// Records the key header and the body as one string for each call received.
			received.add(exchange.getRequestHeaders().getFirst("X-API-KEY") + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A Success reply carrying a map link, the shape of a found lookup.
			byte[] answer = ("{\"RESPONSE_CODE\":\"Success\",\"RESPONSE_MESSAGE\":\"" + url + "/map\",\"RESPONSE_REMARKS\":\"\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try
		{
			Device device = Device.start();
			device.logIn("TECH01", "field123");
			AgentryAndroidClient.getInstance().openURL("gis_url://map?AuthId=KEY-1&Smid=T-100&FunctionLocationId=FL-7&GIS_Url=" + Uri.encode(url));
			// Waits until a network message for this exact URL has been recorded.
			device.pumpUntil(() -> RumCollector.messages("network").stream().anyMatch(m -> url.equals(m.get("documentLocationHref"))));
			// Smid goes out as Incident_No and FunctionLocationId as ElementID, while AuthId
			// travels as the X-API-KEY header, not in the body.
			String posted = "{\"Incident_No\":\"T-100\",\"ElementID\":\"FL-7\"}";
			assertEquals(List.of("KEY-1 " + posted), received);
			Map<String, Object> msg = RumCollector.messages("network").stream().filter(m -> url.equals(m.get("documentLocationHref"))).findFirst().get();
			assertEquals("POST", msg.get("clientMethod"));
			assertEquals(posted, msg.get("postData"));
			// The status is compared as the double 200.0, the form in which the collector holds
			// it.
			assertEquals(200.0, msg.get("responseCode"));
		}
		finally
		{
			server.stop(0);
		}
	}
}
