package no.altavia.commons.sharding.connectionrouting;

import com.google.common.collect.Maps;
import com.mchange.v2.c3p0.DataSources;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import no.altavia.commons.core.beans.Identifiable;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.sharding.hibernate.config.BaseShardConfigurationRepository;

import org.hibernate.shards.cfg.ShardConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * This class handles the main part of the connection routing logic for the different shards (the data sources).
 * It uses connection pooling.
 * <p/>
 * When initialized, the object establishes a connection to each shard
 * defined in the shardConfigurationRepository. This is done so that the objects can
 * fail at startup, rather than when trying to reach the database.
 */
public abstract class ShardConnectionRouting<REPO extends BaseShardConfigurationRepository, ID, ENTRY extends Identifiable<ID>> implements InitializingBean {

    // The map is instanciated as a concurrent map for provided thread safety
    private Map<Integer, DataSource>         connectionLookupRepo = Maps.newConcurrentMap();
    private final Logger                     log                  = LoggerFactory.getLogger(getClass());
    private REPO                             shardConfigurationRepository;

    /**
     * This method returns an id based on the provided identifiable.
     * Useful for hashing
     *
     * @return An id that is used to locate the correct connection
     */
    abstract protected Integer getShardIdFromIdentifiable(ID id);

    /**
     * Used as a hook in the initializing phase
     */
    abstract protected void init();

    /**
     * Creates a connection pool from a shardConfiguration
     */
    abstract protected DataSource createDataSourceFromShardConfig(ShardConfiguration shardConfiguration) throws Exception;

    /**
     * Invoked by the spring container after all properties have been set
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Fails startup early when the repository was never injected.
        Validators.is.notNull(shardConfigurationRepository);
        log.info("Starting to initialize the ShardConnectionRouting");
        initialize();
    }

    /**
     * Returns a connection based on the provided entity
     */
    public Connection getConnectionForEntity(ENTRY entry) throws SQLException {
        // Only this entry point checks for an empty routing table. getConnectionForId goes
        // straight to the lookup.
        Validators.is.notEmpty(connectionLookupRepo, "There are no initialized connection pooled connections. " +
                "Please make sure that they are correctly initialized and that there is provided sufficient configuration");
        ID id = entry.getId();
        return getConnectionForId(id);
    }

    /**
     * Returns a connection based on the provided id
     */
    public Connection getConnectionForId(ID id) throws SQLException {
        Validators.ia.notNull(id, "The id that was passed in the connection routing null.");
        Integer shardIdFromIdentifiable = getShardIdFromIdentifiable(id);
        // The routing key is the shard id from the configuration, so getShardIdFromIdentifiable
        // must return ids that match getShardId of the configured shards.
        DataSource pooledDataSource = connectionLookupRepo.get(shardIdFromIdentifiable);
        return pooledDataSource.getConnection();
    }

    /**
     * Initialize the repository map, and tests each and every connection
     */
    private void initialize() throws Exception {
        List<ShardConfiguration> shardConfigurations = shardConfigurationRepository.getShardConfigurations();
        List<DataSource> createdDataSources = new ArrayList<DataSource>();
        try {
            for (ShardConfiguration shardConfiguration : shardConfigurations) {
                DataSource pooledDataSource = createDataSourceFromShardConfig(shardConfiguration);
                createdDataSources.add(pooledDataSource);
                log.info("Initializing DataSource associated with shard {}", shardConfiguration.getShardId());
                // Each data source is tested before it is registered. The first unreachable shard
                // aborts startup, and the data sources created so far are closed and unregistered.
                initializingDataSource(shardConfiguration, pooledDataSource);
                connectionLookupRepo.put(shardConfiguration.getShardId(), pooledDataSource);
            }
        } catch (Exception e) {
            connectionLookupRepo.values().removeAll(createdDataSources);
            for (DataSource createdDataSource : createdDataSources) {
                closeQuietly(createdDataSource);
            }
            throw e;
        }
        // The subclass hook runs only after every shard has been registered and tested.
        init();
        log.info("All connetions are loaded into the routingtable. There are {} shards in tototal", shardConfigurations.size());
    }

    /**
     * Opens one connection and closes it at once, only to prove the shard is reachable. Any
     * failure is rethrown as SQLException carrying the url and user but not the password.
     */
    protected void initializingDataSource(ShardConfiguration shardConfiguration, DataSource pooledDataSource) throws SQLException {
        Connection connection = null;
        try {
            connection = pooledDataSource.getConnection();
        } catch (Exception e) {
            String message = String.format("An connection error ocurred when testing the sharded connection map. The properties are: url %s, username %s",
                                           shardConfiguration.getShardUrl(),
                                           shardConfiguration.getShardUser());
            log.error(message);
            throw new SQLException(message, e);
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
    }

    private void closeQuietly(DataSource dataSource) {
        try {
            DataSources.destroy(dataSource);
        } catch (SQLException e) {
            log.warn("Could not close DataSource", e);
        }
    }

    public Map<Integer, DataSource> getConnectionLookupRepo() {
        return connectionLookupRepo;
    }

    public void setConnectionLookupRepo(Map<Integer, DataSource> connectionLookupRepo) {
        this.connectionLookupRepo = connectionLookupRepo;
    }

    public REPO getShardConfigurationRepository() {
        return shardConfigurationRepository;
    }

    public void setShardConfigurationRepository(REPO shardConfigurationRepository) {
        this.shardConfigurationRepository = shardConfigurationRepository;
    }
}
