/*
 * Spring annotation session factory bean that swaps the plain Hibernate session factory for a
 * sharded one. newSessionFactory combines the prototype configuration Spring built, the injected
 * shard configurations and a strategy factory into a ShardedConfiguration, then builds from it.
 * The selection, resolution and access strategies and the configuration list arrive through
 * setters. They are read only when the session factory is built during Spring's initialization of
 * the bean.
 */
package no.altavia.commons.sharding.hibernate;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.shards.ShardId;
import org.hibernate.shards.ShardedConfiguration;
import org.hibernate.shards.cfg.ShardConfiguration;
import org.hibernate.shards.strategy.ShardStrategy;
import org.hibernate.shards.strategy.ShardStrategyFactory;
import org.hibernate.shards.strategy.ShardStrategyImpl;
import org.hibernate.shards.strategy.access.ShardAccessStrategy;
import org.hibernate.shards.strategy.resolution.ShardResolutionStrategy;
import org.hibernate.shards.strategy.selection.ShardSelectionStrategy;
import org.hibernate.shards.util.Lists;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class ShardedAnnotationSessionFactoryBean extends AnnotationSessionFactoryBean {


    private ShardResolutionStrategy shardResolutionStrategy;

    private ShardAccessStrategy shardAccessStrategy;

    private ShardSelectionStrategy shardSelectionStrategy;

    private List<ShardConfiguration> shardConfigurations;

    @SuppressWarnings("deprecation")
    @Override
    /*
     * Construct new Sharded SessionFactory
     */
    protected SessionFactory newSessionFactory(Configuration prototypeConfig)
            throws HibernateException {
        // The factory reads the strategy fields when Hibernate Shards calls it, not when it is
        // created here.
        ShardStrategyFactory shardStrategyFactory = buildShardStrategyFactory();
        ShardedConfiguration shardedConig =
                new ShardedConfiguration(prototypeConfig, shardConfigurations, shardStrategyFactory);
        return shardedConig.buildShardedSessionFactory();
    }

    private ShardStrategyFactory buildShardStrategyFactory() {
        ShardStrategyFactory shardStrategyFactory = new ShardStrategyFactory() {
            @Override
            public ShardStrategy newShardStrategy(List<ShardId> shardIds) {
                // The shardIds argument is ignored, so every call returns a new strategy around
                // the same three injected strategy objects.
                return new ShardStrategyImpl(shardSelectionStrategy, shardResolutionStrategy,
                        shardAccessStrategy);
            }
        };
        return shardStrategyFactory;
    }

    /**
     * Takes the wrapper so its getter's non-empty check runs before the list is copied.
     */
    public void setShardConfigurations(ShardConfigurations shardConfigurations) {
        this.setShardConfigurations(shardConfigurations.getShardConfigurations());
    }

    private void setShardConfigurations(List<ShardConfiguration> shardConfigurations) {
        // Builds a new list each time, so a second call replaces the list rather than appending to
        // it.
        this.shardConfigurations = Lists.newArrayList();
        ShardConfiguration shardConfiguration;
        for (int i = 0; i < shardConfigurations.size(); i++) {
            shardConfiguration = shardConfigurations.get(i);
            this.shardConfigurations.add(shardConfiguration);
        }
    }

    public void setShardResolutionStrategy(ShardResolutionStrategy shardResolutionStrategy) {
        this.shardResolutionStrategy = shardResolutionStrategy;
    }

    public void setShardAccessStrategy(ShardAccessStrategy shardAccessStrategy) {
        this.shardAccessStrategy = shardAccessStrategy;
    }

    public void setShardSelectionStrategy(ShardSelectionStrategy shardSelectionStrategy) {
        this.shardSelectionStrategy = shardSelectionStrategy;
    }

}
