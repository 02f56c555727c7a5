/*
 * Base class for data access objects that builds a named-parameter JDBC template from an injected
 * data source once Spring has set the bean's properties. Subclasses run their SQL through the
 * protected template field.
 */
package no.altavia.snitch.jdbcsnitcher.dao;

import javax.sql.DataSource;

import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.snitch.jdbcsnitcher.domain.DbEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public abstract class JdbcDao<ENTITY_TYPE extends DbEntity> implements InitializingBean {

  protected NamedParameterJdbcTemplate jdbcTemplate;
  private DataSource snitchReportDataSource;
  private Logger log = LoggerFactory.getLogger(getClass());

  @Override
  public void afterPropertiesSet() throws Exception {
    // Rejects a missing data source before the template is built. jdbcTemplate stays null until
    // this method has run, so subclasses can only query after the bean is initialised.
    ExceptionThrowers.iae.throwIfNull(snitchReportDataSource, "datasource cannot be null");
    log.info("Creating jdbc template with datasource: '{}'", snitchReportDataSource);
    jdbcTemplate = new NamedParameterJdbcTemplate(snitchReportDataSource);
  }


  public DataSource getSnitchReportDataSource() {
    return snitchReportDataSource;
  }

  public void setSnitchReportDataSource(DataSource snitchReportDataSource) {
    this.snitchReportDataSource = snitchReportDataSource;
  }


}
