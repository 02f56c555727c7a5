/*
 * Stand-in for Solr search servers (outside the code base). It answers the two requests that
 * SolrShardSizeLookupProvider sends through solrj's CommonsHttpSolrServer: a commit (POST
 * <core>/update with commit=true) and a match-all query (<core>/select?q=*:*). Replies are written
 * with solrj's own javabin codec, from the documents each core holds. Documents are added through
 * addDocument and only count once committed, as in Solr. Binds to the host given (loopback).
 */
package no.altavia.stubs.solr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.SolrInputField;
import org.apache.solr.common.util.JavaBinCodec;
import org.apache.solr.common.util.NamedList;
import org.apache.solr.common.util.SimpleOrderedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolrIndexServer {

	private static final String MATCH_ALL = "*:*";
	private static final int DEFAULT_ROWS = 10;

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final String host;
	private final int requestedPort;
	private HttpServer server;
	private final Map<String, Core> cores = new HashMap<String, Core>();

	/**
	 * Port 0 picks a free port.
	 */
	public SolrIndexServer(String host, int port) {
		this.host = host;
		this.requestedPort = port;
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, requestedPort), 0);
		for (Map.Entry<String, Core> core : cores.entrySet()) {
			server.createContext(core.getKey(), core.getValue());
		}
		server.start();
		log.info("Solr stand-in listening on {}:{}", host, getPort());
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * Returns the core at the given path (e.g. "/solr"), creating it on first use.
	 */
	public synchronized Core core(String path) {
		Core core = cores.get(path);
		if (core == null) {
			core = new Core();
			cores.put(path, core);
			if (server != null) {
				server.createContext(path, core);
			}
		}
		return core;
	}

	/**
	 * The URL solrj is given for the core at path, e.g. http://127.0.0.1:8983/solr.
	 */
	public String getUrl(String path) {
		return String.format("http://%s:%d%s", host, getPort(), path);
	}

	/**
	 * One index: documents added wait until a commit makes them visible to queries.
	 */
	public static class Core implements HttpHandler {

		private final List<SolrDocument> pending = new ArrayList<SolrDocument>();
		private final List<SolrDocument> committed = new ArrayList<SolrDocument>();

		public synchronized void addDocument(SolrInputDocument inputDocument) {
			SolrDocument document = new SolrDocument();
			for (SolrInputField field : inputDocument) {
				document.setField(field.getName(), field.getValue());
			}
			pending.add(document);
		}

		public synchronized void commit() {
			committed.addAll(pending);
			pending.clear();
		}

		public synchronized int getCommittedCount() {
			return committed.size();
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
				Map<String, String> params = readParams(exchange);
				if ("/update".equals(path)) {
					handleUpdate(exchange, params);
				} else if ("/select".equals(path)) {
					handleSelect(exchange, params);
				} else {
					sendError(exchange, 404, "Unknown path " + path);
				}
			} catch (RuntimeException e) {
				sendError(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		}

		private void handleUpdate(HttpExchange exchange, Map<String, String> params) throws IOException {
			// Real Solr also accepts documents to add or delete in an update request. Here any
			// update that neither sets commit=true nor carries a commit element in a non-form body
			// is refused with 400, so documents reach a core only through addDocument.
			boolean commitInBody = params.containsKey("stream.body") && params.get("stream.body").contains("<commit");
			if (!"true".equals(params.get("commit")) && !commitInBody) {
				sendError(exchange, 400, "Only commit is supported by this stand-in");
				return;
			}
			commit();
			sendJavabin(exchange, header());
		}

		private void handleSelect(HttpExchange exchange, Map<String, String> params) throws IOException {
			// Real Solr parses any query string. Here anything but *:* gets 400, and the answer is
			// just the committed documents in the order they were added, sliced by start and rows,
			// with numFound the committed total.
			if (!MATCH_ALL.equals(params.get("q"))) {
				sendError(exchange, 400, "Only the query *:* is supported by this stand-in");
				return;
			}
			int start = params.containsKey("start") ? Integer.parseInt(params.get("start")) : 0;
			int rows = params.containsKey("rows") ? Integer.parseInt(params.get("rows")) : DEFAULT_ROWS;
			SolrDocumentList documents = new SolrDocumentList();
			synchronized (this) {
				documents.setNumFound(committed.size());
				documents.setStart(start);
				for (int i = start; i < committed.size() && i < start + rows; i++) {
					documents.add(committed.get(i));
				}
			}
			NamedList<Object> response = header();
			response.add("response", documents);
			sendJavabin(exchange, response);
		}

		private NamedList<Object> header() {
			NamedList<Object> responseHeader = new SimpleOrderedMap<Object>();
			responseHeader.add("status", 0);
			// QTime is fixed at 0 here, whereas Solr reports how many milliseconds the request
			// took.
			responseHeader.add("QTime", 0);
			NamedList<Object> response = new NamedList<Object>();
			response.add("responseHeader", responseHeader);
			return response;
		}

		private void sendJavabin(HttpExchange exchange, NamedList<Object> response) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			new JavaBinCodec().marshal(response, body);
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, body.size());
			OutputStream out = exchange.getResponseBody();
			body.writeTo(out);
			out.close();
		}

		private void sendError(HttpExchange exchange, int status, String message) throws IOException {
			byte[] body = message.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		/**
		 * Parameters from the query string and, for a form post, from the body. Any other body is
		 * kept under stream.body.
		 */
		private Map<String, String> readParams(HttpExchange exchange) throws IOException {
			Map<String, String> params = new HashMap<String, String>();
			parseInto(params, exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			String body = IOUtils.toString(in, StandardCharsets.UTF_8);
			if (body.length() > 0) {
				String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
					parseInto(params, body);
				} else {
					params.put("stream.body", body);
				}
			}
			return params;
		}

		private void parseInto(Map<String, String> params, String encoded) throws UnsupportedEncodingException {
			if (encoded == null || encoded.isEmpty()) {
				return;
			}
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				// A repeated parameter keeps only its last value here, whereas Solr keeps every
				// value of a parameter given more than once.
				params.put(name, value);
			}
		}
	}

}
