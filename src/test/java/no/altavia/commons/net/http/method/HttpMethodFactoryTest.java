/*
 * Executes methods built by GetMethodFactory and PostMethodFactoryImpl against an echo server that
 * answers with the method, the raw query and the body, each separated by a single space. The
 * parameter map keeps insertion order and holds a string with a space, an integer and a null, so
 * the tests fix how each of these is encoded.
 */
package no.altavia.commons.net.http.method;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import no.altavia.commons.net.http.LocalHttpServer;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class HttpMethodFactoryTest {

	private LocalHttpServer server;
	private Map<String, Object> parameters;

	@Before
	public void setUp() throws IOException {
		server = new LocalHttpServer().handle("/echo", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				LocalHttpServer.respond(exchange, 200, "text/plain; charset=UTF-8",
						exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + LocalHttpServer.readBody(exchange));
			}
		});
		parameters = new LinkedHashMap<String, Object>();
		parameters.put("q", "a b");
		parameters.put("n", 7);
		parameters.put("empty", null);
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void getSendsTheParametersAsTheQueryInsteadOfTheUrlsOwn() throws IOException {
		// With parameters given, the URL's own old=1 query is replaced, not merged. The integer
		// becomes 7, the null becomes an empty value, and the trailing space comes before the
		// empty GET body.
		assertEquals("GET q=a+b&n=7&empty= ", execute(new GetMethodFactory().getInstance(server.url("/echo?old=1"), parameters)));
		assertEquals("GET old=1 ", execute(new GetMethodFactory().getInstance(server.url("/echo?old=1"))));
	}

	@Test
	public void postSendsTheParametersAsFormFields() throws IOException {
		// The null after POST is the raw query, which is absent because the fields travel in the
		// body.
		assertEquals("POST null q=a+b&n=7&empty=", execute(new PostMethodFactoryImpl().getInstance(server.url("/echo"), parameters)));
	}

	private String execute(HttpMethod method) throws IOException {
		try {
			new HttpClient().executeMethod(method);
			return method.getResponseBodyAsString();
		} finally {
			// releaseConnection frees the connection even when executing or reading fails.
			method.releaseConnection();
		}
	}
}
