/*
 * Reads and writes rows of the snitch_report table through the inherited template. Each method
 * builds a chainable ParamMap of named values, keyed by the column-name constants, logs the SQL
 * with its parameters and then runs it. Reads turn each row back into a SnitchReport through
 * ReportRowMapper. Updates find the row by appId and stamp the current clock as report_time.
 * Inserts accept only reports without an id and store the report's previous snitch time as
 * report_time.
 */
package no.altavia.snitch.jdbcsnitcher.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.snitch.jdbcsnitcher.domain.SnitchReport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;

public class SnichReportDao extends JdbcDao<SnitchReport> {

  private static final String SELECT_BY_ID = "SELECT * FROM snitch_report where id = :id";
  private static final String SELECT_BY_APPID = "SELECT * FROM snitch_report where appid = :appId";
  private static final String INSERT = "INSERT INTO snitch_report(name, appId, status, report_time, time_limit) " +
                                       "VALUES (:name,:appId,:status, :report_time,:time_limit)";
  private static final String UPDATE_BY_APPID = "UPDATE snitch_report "
                                                + "SET name = :name, status = :status, report_time = :report_time, time_limit = :time_limit " +
                                                "WHERE appId = :appId";

  /**
   * The row mapper reads columns by these names and the SQL placeholders use the same spellings,
   * so renaming a constant means changing the matching SQL text too.
   */
  public static final String ID = "id";
  public static final String REPORT_TIME = "report_time";
  public static final String TIME_LIMIT = "time_limit";
  public static final String STATUS = "status";
  public static final String APP_ID = "appId";
  public static final String NAME = "name";

  private Logger log = LoggerFactory.getLogger(getClass());


  public SnitchReport selectByAppId(String appId) throws SQLException {
    ParamMap params = newParamMap()
        .add(APP_ID, appId);

    log.trace("Executing query: '{}' with parameters: '{}'", SELECT_BY_APPID, params);

    // Spring's queryForObject expects exactly one row and raises an exception for zero or several
    // rows instead of returning null.
    SnitchReport report = jdbcTemplate.queryForObject(SELECT_BY_APPID, params, reportMapper());
    return report;
  }

  public SnitchReport selectById(Long id) throws SQLException {
    ParamMap params = newParamMap().add(ID, id);
    log.trace("Executing query: '{}' with parameters: '{}'", SELECT_BY_ID, params);

    SnitchReport report = jdbcTemplate.queryForObject(SELECT_BY_ID, params, reportMapper());
    return report;
  }

  /**
   * Finds the row by appId, not by id, and writes the current clock as report_time in place of the
   * report's previous snitch time. The affected-row count from update is not used, so an appId
   * with no row changes nothing and raises no error.
   */
  public void update(SnitchReport snitchReport) throws SQLException {
    log.debug("Attempting to update '{}'", snitchReport);
    ParamMap paramMap = newParamMap()
        .add(NAME, snitchReport.getName())
        .add(APP_ID, snitchReport.getAppId())
        .add(STATUS, snitchReport.getStatus())
        .add(REPORT_TIME, System.currentTimeMillis())
        .add(TIME_LIMIT, snitchReport.getTimeLimit());

    log.trace("Executing query: '{}' with parameters: '{}'", UPDATE_BY_APPID, paramMap);
    jdbcTemplate.update(UPDATE_BY_APPID, paramMap);
    log.debug("Record '{}' successfully updates table", snitchReport);
  }

  public void insert(SnitchReport snitchReport) throws SQLException {
    log.debug("Attempting to insert '{}' in database", snitchReport);
    // Only reports whose id is null may be inserted. The INSERT leaves out the id column, and the
    // passed report's id is still null afterwards.
    ExceptionThrowers.iae.throwIfNotNull(snitchReport.getId(), "Cannot insert report. Id was not null. Perhaps you need to call 'update' instead?");
    ParamMap paramMap = newParamMap()
        .add(NAME, snitchReport.getName())
        .add(APP_ID, snitchReport.getAppId())
        .add(STATUS, snitchReport.getStatus())
        .add(REPORT_TIME, snitchReport.getPreviousSnitchTime())
        .add(TIME_LIMIT, snitchReport.getTimeLimit());

    log.trace("Executing query: '{}' with parameters: '{}'", INSERT, paramMap);
    jdbcTemplate.update(INSERT, paramMap);
    log.debug("Record '{}' successfully inserted in database", snitchReport);
  }

  private ParamMap newParamMap() {
    return new ParamMap();
  }

  private ReportRowMapper reportMapper() {
    return new ReportRowMapper();
  }


  /**
   * HashMap whose add returns the map itself, so parameters can be chained. It is passed directly
   * as the Map form of named parameters that NamedParameterJdbcTemplate accepts.
   */
  private class ParamMap extends HashMap<String, Object> {

    private ParamMap add(String key, Object value) {
      put(key, value);
      return this;
    }
  }


  /**
   * Builds one SnitchReport from each result row, reading columns by name; the row index argument
   * is not used.
   */
  private class ReportRowMapper implements RowMapper<SnitchReport> {

    @Override
    public SnitchReport mapRow(ResultSet resultSet, int i) throws SQLException {
      // JDBC getLong returns 0 for SQL NULL, so a null id, report_time or time_limit comes back as
      // 0, not null.
      Long id = resultSet.getLong(ID);
      Long report_time = resultSet.getLong(REPORT_TIME);
      Long time_limit = resultSet.getLong(TIME_LIMIT);
      String status = resultSet.getString(STATUS);
      String appId = resultSet.getString(APP_ID);
      String name = resultSet.getString(NAME);

      SnitchReport report = new SnitchReport();
      report.setId(id);
      report.setName(name);
      report.setAppId(appId);
      report.setStatus(status);
      report.setPreviousSnitchTime(report_time);
      report.setTimeLimit(time_limit);

      return report;
    }
  }
}
