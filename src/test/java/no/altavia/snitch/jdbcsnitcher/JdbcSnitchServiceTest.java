/*
 * Runs JdbcSnitchService on the snitch_report table in MariaDB. Before each test the database is
 * created if it is missing, the shipped table script is run, and a SnichReportDao and the service
 * are wired by hand. Each test instance reports under its own random app id and deletes that row
 * afterwards. The test shows that the first report inserts a row and later reports update the same
 * row.
 */
package no.altavia.snitch.jdbcsnitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.UUID;

import no.altavia.snitch.AbstractSnitchService.AppStatus;
import no.altavia.snitch.jdbcsnitcher.dao.SnichReportDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * JdbcSnitchService on the shipped snitch_report table in MariaDB on loopback.
 */
public class JdbcSnitchServiceTest {

	/**
	 * The server URL carries no database, so CREATE DATABASE can run before snitch_test exists;
	 * the database name is added for every later connection.
	 */
	private static final String SERVER_URL = System.getProperty("snitch.test.jdbc.url", "jdbc:mysql://127.0.0.1:3306/");
	private static final String DATABASE = "snitch_test";

	private JdbcTemplate jdbc;
	private JdbcSnitchService service;
	/**
	 * A random id per test instance, so rows from other runs or apps do not disturb the queries.
	 */
	private final String appId = "app-" + UUID.randomUUID();

	@Before
	public void createTableAndService() throws Exception {
		new JdbcTemplate(dataSource(SERVER_URL + "?useSSL=false")).execute("CREATE DATABASE IF NOT EXISTS " + DATABASE);
		DriverManagerDataSource dataSource = dataSource(SERVER_URL + DATABASE + "?useSSL=false");
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator();
		schema.addScript(new ClassPathResource("snitch/snitch_report.sql"));
		// The table script runs before every test against the snitch_test database.
		DatabasePopulatorUtils.execute(schema, dataSource);
		jdbc = new JdbcTemplate(dataSource);

		SnichReportDao dao = new SnichReportDao();
		dao.setSnitchReportDataSource(dataSource);
		dao.afterPropertiesSet();
		service = new JdbcSnitchService();
		service.setSnichReportDao(dao);
		service.setAppId(appId);
		service.setAppName("crawler");
		// A report interval of 1000 ms is given before afterPropertiesSet.
		service.setReportInterval(1000L);
		service.afterPropertiesSet();
	}

	@After
	public void deleteRow() {
		jdbc.update("DELETE FROM snitch_report WHERE appId = ?", appId);
	}

	@Test
	public void firstReportInsertsTheRowAndLaterReportsUpdateIt() throws Exception {
		long before = System.currentTimeMillis();
		service.snitch(AppStatus.WARN);
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM snitch_report WHERE appId = ?", appId);
		assertEquals("WARN", row.get("status"));
		assertEquals("crawler", row.get("name"));
		// report_time holds epoch milliseconds no earlier than the moment the test started.
		assertTrue(((Number) row.get("report_time")).longValue() >= before);

		service.snitch(AppStatus.CRITICAL, ImmutableMap.of("pages", 3L));
		assertEquals("CRITICAL", jdbc.queryForObject("SELECT status FROM snitch_report WHERE appId = ?", String.class, appId));
		// After two reports exactly one row exists, so the second report updated the row and did
		// not insert another.
		assertEquals(1, jdbc.queryForInt("SELECT COUNT(*) FROM snitch_report WHERE appId = ?", appId));
	}

	private static DriverManagerDataSource dataSource(String url) {
		// User and password come from system properties; the user defaults to root.
		return new DriverManagerDataSource(url, System.getProperty("snitch.test.jdbc.user", "root"), System.getProperty("snitch.test.jdbc.password", ""));
	}
}
