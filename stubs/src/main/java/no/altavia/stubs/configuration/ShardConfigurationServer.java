/*
 * Stand-in for the shard-configuration REST server, which is not part of this code base. It answers
 * the calls ConfigurationServiceImpl makes (GET /shards/{id}.json, /shards.json?..., /shards/history.json,
 * /shards/latest.json, POST /shards/save, PUT /shards/{id}, GET /slots.json?..., GET /slots?id=,
 * POST /slots/save, PUT /slots/{id}) by delegating to ShardService (ShardServiceImpl on MariaDB).
 * Replies are Jackson 1 JSON; request bodies are read as JSON or, when RestTemplate sends an
 * @XmlRootElement type, as JAXB XML. The base URL is a setting (shardconfiguration.rest.baseUrl,
 * loopback by default); main() starts it from shardConfigurationContext.xml.
 */
package no.altavia.stubs.configuration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.immensus.configuration.dao.service.ShardService;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotCollection;
import no.altavia.immensus.configuration.domain.ServerSlotStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;

import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.support.PropertiesLoaderUtils;

public class ShardConfigurationServer {

	public static final String BASE_URL_SETTING = "shardconfiguration.rest.baseUrl";
	public static final String SETTINGS = "shardconfiguration.properties";
	public static final String CONTEXT = "classpath:no/altavia/immensus/configuration/shardConfigurationContext.xml";

	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final Pattern SHARD_BY_ID = Pattern.compile("/shards/(\\d+)\\.json");
	private static final Pattern SHARD_UPDATE = Pattern.compile("/shards/(\\d+)");
	private static final Pattern SLOT_UPDATE = Pattern.compile("/slots/(\\d+)");

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final ShardService shardService;
	private final URI baseUrl;
	private final ObjectMapper objectMapper = new ObjectMapper();
	private final JAXBContext jaxbContext;
	private HttpServer server;

	public ShardConfigurationServer(ShardService shardService, String baseUrl) {
		this.shardService = shardService;
		this.baseUrl = URI.create(baseUrl);
		try {
			this.jaxbContext = JAXBContext.newInstance(Shard.class);
		} catch (JAXBException e) {
			throw new IllegalStateException("Unable to set up XML binding for shards", e);
		}
	}

	/**
	 * Starts the stand-in on the configured base URL (a system property of the same name overrides
	 * shardconfiguration.properties), backed by the shard configuration context.
	 */
	public static void main(String[] args) throws Exception {
		Properties settings = PropertiesLoaderUtils.loadAllProperties(SETTINGS);
		String baseUrl = System.getProperty(BASE_URL_SETTING, settings.getProperty(BASE_URL_SETTING));
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT);
		context.registerShutdownHook();
		new ShardConfigurationServer(context.getBean(ShardService.class), baseUrl).start();
	}

	public synchronized void start() throws IOException {
		int port = baseUrl.getPort() < 0 ? 80 : baseUrl.getPort();
		server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), port), 0);
		String path = basePath();
		server.createContext(path.isEmpty() ? "/" : path, new Handler());
		server.start();
		log.info("Shard configuration stand-in listening on {}", baseUrl);
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private String basePath() {
		String path = baseUrl.getPath() == null ? "" : baseUrl.getPath();
		return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	private class Handler implements HttpHandler {

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String path = exchange.getRequestURI().getPath().substring(basePath().length());
				Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
				String method = exchange.getRequestMethod();
				Object reply = route(method, path, query, exchange);
				if (reply == null) {
					exchange.sendResponseHeaders(204, -1);
				} else {
					byte[] body = objectMapper.writeValueAsBytes(reply);
					exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
			} catch (NotFoundException e) {
				sendError(exchange, 404, e.getMessage());
			} catch (IllegalArgumentException e) {
				sendError(exchange, 400, e.toString());
			} catch (Exception e) {
				log.error("Request failed: " + exchange.getRequestURI(), e);
				sendError(exchange, 500, e.toString());
			} finally {
				exchange.close();
			}
		}

		private Object route(String method, String path, Map<String, String> query, HttpExchange exchange)
				throws IOException {
			Matcher matcher;
			if ("GET".equals(method)) {
				if ("/shards.json".equals(path)) {
					return shardService.getShardCollectionByParameters(toLong(query.get("id")), query.get("label"),
							toEnum(GeneralStatus.class, query.get("status")), toEnum(ShardType.class, query.get("type")),
							toEnum(DataType.class, query.get("datatype")), query.get("from"), query.get("to"));
				}
				if ("/shards/history.json".equals(path)) {
					return shardService.findShardsBeforeDate(DateUtils.getDateFromString(required(query, "before"),
							DATE_FORMAT), toEnum(ShardType.class, required(query, "type")));
				}
				if ("/shards/latest.json".equals(path)) {
					return shardService.findLatestShard(toEnum(ShardType.class, required(query, "type")),
							toEnum(DataType.class, required(query, "datatype")));
				}
				if ((matcher = SHARD_BY_ID.matcher(path)).matches()) {
					return found(shardService.getShardById(Long.valueOf(matcher.group(1))), path);
				}
				if ("/slots.json".equals(path)) {
					ServerSlotCollection slots = shardService.findAllServerSlots();
					if (query.containsKey("id")) {
						slots = slots.withId(toLong(query.get("id")));
					}
					if (query.containsKey("status")) {
						slots = slots.withStatus(toEnum(ServerSlotStatus.class, query.get("status")));
					}
					if (query.containsKey("type")) {
						slots = slots.withType(toEnum(ShardType.class, query.get("type")));
					}
					return slots;
				}
				if ("/slots".equals(path)) {
					return found(shardService.findServerSlotById(toLong(required(query, "id"))), path);
				}
			}
			if ("POST".equals(method)) {
				if ("/shards/save".equals(path)) {
					Shard shard = readBody(exchange, Shard.class);
					shardService.saveShard(shard);
					// The slot owns the link to its shard (the shard side is the inverse), so a slot sent
					// with the shard is stored pointing to it.
					if (shard.getServerSlot() != null) {
						shard.getServerSlot().setShard(shard);
						shardService.updateServerSlot(shard.getServerSlot());
					}
					return shard;
				}
				if ("/slots/save".equals(path)) {
					return shardService.saveServerSlot(readBody(exchange, ServerSlot.class));
				}
			}
			if ("PUT".equals(method)) {
				if ((matcher = SHARD_UPDATE.matcher(path)).matches()) {
					Shard shard = readBody(exchange, Shard.class);
					shard.setId(Long.valueOf(matcher.group(1)));
					shardService.updateShard(shard);
					return null;
				}
				if ((matcher = SLOT_UPDATE.matcher(path)).matches()) {
					ServerSlot slot = readBody(exchange, ServerSlot.class);
					slot.setId(Long.valueOf(matcher.group(1)));
					// The JSON of a slot leaves out its shard (a back-reference), so keep the stored one.
					if (slot.getShard() == null) {
						ServerSlot stored = found(shardService.findServerSlotById(slot.getId()), path);
						slot.setShard(stored.getShard());
					}
					shardService.updateServerSlot(slot);
					return null;
				}
			}
			throw new NotFoundException("No resource for " + method + " " + path);
		}

		private <T> T readBody(HttpExchange exchange, Class<T> type) throws IOException {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			InputStream in = exchange.getRequestBody();
			if (contentType != null && contentType.contains("xml")) {
				try {
					return jaxbContext.createUnmarshaller().unmarshal(new javax.xml.transform.stream.StreamSource(in), type)
							.getValue();
				} catch (JAXBException e) {
					throw new IllegalArgumentException("Unreadable XML body", e);
				}
			}
			return objectMapper.readValue(in, type);
		}

		private void sendError(HttpExchange exchange, int status, String message) throws IOException {
			byte[] body = String.valueOf(message).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static <T> T found(T entity, String path) {
		if (entity == null) {
			throw new NotFoundException("Nothing found at " + path);
		}
		return entity;
	}

	private static String required(Map<String, String> query, String name) {
		String value = query.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("Missing query parameter '" + name + "'");
		}
		return value;
	}

	private static Long toLong(String value) {
		return value == null ? null : Long.valueOf(value);
	}

	/**
	 * The client sends enum names in either case (type=master, type=MASTER).
	 */
	private static <E extends Enum<E>> E toEnum(Class<E> type, String value) {
		return value == null ? null : Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return query;
	}

	private static class NotFoundException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		NotFoundException(String message) {
			super(message);
		}
	}

}
