package no.altavia.commons.sharding.connectionrouting;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.util.Map;

import javax.sql.DataSource;

import no.altavia.commons.core.beans.Identifiable;
import no.altavia.commons.sharding.hibernate.config.ConsistentHashConfigurationRepository;
import no.altavia.commons.sharding.hibernate.consistenthash.impl.ConsistentHashWrapper;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the main part of the connection routing logic for the different shards (the data sources).
 * It uses connection pooling.
 * <p/>
 * Since the consistent hash connection routing has to know the algorithm of the hashring,
 * it must keep some properties (that the shard config does not have a reference to)
 * When initialized, the object establishes a connection to each shard
 * defined in the shardConfigurationRepository. This is done so that the objects can
 * fail at startup, rather than when trying to reach the database.
 */
public class ConsistentHashShardConnectionRouting<ENTRY extends Identifiable<String>> extends ShardConnectionRouting<ConsistentHashConfigurationRepository, String, ENTRY> {

    private static final String DEFAULT_DRIVER = "com.mysql.jdbc.Driver";

    private final Logger log = LoggerFactory.getLogger(getClass());
    private ConsistentHashWrapper consistentHashWrapper;
    private String driverClass = DEFAULT_DRIVER;

    @Override
    protected void init() {
        log.info("Starting to initialize the ConsistentHashShardConnectionRouting");
        // Always replaces the wrapper, so one given through setConsistentHashWrapper before
        // initialization is discarded. Runs after all data sources are registered, so
        // createDataSourceFromShardConfig must not rely on the wrapper.
        consistentHashWrapper = new ConsistentHashWrapper();
        Map<Long, Long> shardIdAndCirclePoints = getShardConfigurationRepository().getCircleNodeIdAndCirclePoints();
        log.info("There are {} different circles in the hash circle", shardIdAndCirclePoints.size());
        consistentHashWrapper.setCircleNodeIdAndCirclePoints(shardIdAndCirclePoints);
        Long amountOfShards = getShardConfigurationRepository().getAmountOfShards();
        consistentHashWrapper.setNumberOfShards(amountOfShards);
        consistentHashWrapper.initialize();
    }

    @Override
    protected Integer getShardIdFromIdentifiable(String id) {
        Long shardId = consistentHashWrapper.getShardId(id);
        log.debug("Found shardId {} for id {}", shardId, id);
        // Rejects values above Integer.MAX_VALUE rather than letting intValue() wrap them. For
        // example, 2147483648 would become -2147483648 and route to the wrong key.
        if (shardId > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("The shardid returned from the hashwrapper is outside the scope of integer");
        }
        return shardId.intValue();
    }

    @Override
    protected DataSource createDataSourceFromShardConfig(ShardConfiguration shardConfiguration) throws Exception {
        ComboPooledDataSource pooledDataSource = new ComboPooledDataSource();
        // Read through the getter at creation time, so setDriverClass takes effect only if called
        // before afterPropertiesSet.
        String driverClass = getDriverClass();
        pooledDataSource.setDriverClass(driverClass);
        String shardUrl = shardConfiguration.getShardUrl();
        pooledDataSource.setJdbcUrl(shardUrl);
        String shardUser = shardConfiguration.getShardUser();
        pooledDataSource.setUser(shardUser);
        String shardPassword = shardConfiguration.getShardPassword();
        pooledDataSource.setPassword(shardPassword);
        // The password is left out of the log line.
        log.info("Created DataSource with the following parameters: driverClass {}, shardUrl {}, user {}", driverClass, shardUrl, shardUser);
        return pooledDataSource;
    }

    public ConsistentHashWrapper getConsistentHashWrapper() {
        return consistentHashWrapper;
    }

    public void setConsistentHashWrapper(ConsistentHashWrapper consistentHashWrapper) {
        this.consistentHashWrapper = consistentHashWrapper;
    }

    public static String getDefaultDriver() {
        return DEFAULT_DRIVER;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }
}
