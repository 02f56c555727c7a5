/*
 * Mutable JavaBean implementing Hibernate Shards' ShardConfiguration. It holds one shard's id,
 * connection details, datasource name, cache region prefix and session factory name, each set
 * through a setter and returned unchanged by its getter.
 */
package no.altavia.commons.sharding.hibernate;

import org.hibernate.shards.cfg.ShardConfiguration;

public class ShardConfigurationBean implements ShardConfiguration {

    /**
     * Boxed so it can stay null. ShardConfigurations then assigns the bean's list index, but only
     * when the object's class is exactly this one and not a subclass.
     */
    private Integer shardId;
    private String shardPassword;
    private String shardUrl;
    private String shardUser;
    private String shardDatasource;
    private String shardCacheRegionPrefix;
    private String shardSessionFactoryName;

    @Override
    public Integer getShardId() {
        return shardId;
    }

    /**
     * ShardConfigurations also calls this to fill in a missing id, so a bean shared between lists
     * keeps the id from whichever list set it first.
     */
    public void setShardId(Integer shardId) {
        this.shardId = shardId;
    }

    @Override
    public String getShardPassword() {
        return shardPassword;
    }

    public void setShardPassword(String shardPassword) {
        this.shardPassword = shardPassword;
    }

    @Override
    public String getShardUrl() {
        return shardUrl;
    }

    public void setShardUrl(String shardUrl) {
        this.shardUrl = shardUrl;
    }

    @Override
    public String getShardUser() {
        return shardUser;
    }

    public void setShardUser(String shardUser) {
        this.shardUser = shardUser;
    }

    @Override
    public String getShardDatasource() {
        return shardDatasource;
    }

    public void setShardDatasource(String shardDatasource) {
        this.shardDatasource = shardDatasource;
    }

    @Override
    public String getShardSessionFactoryName() {
        return shardSessionFactoryName;
    }

    public void setShardSessionFactoryName(String shardSessionFactoryName) {
        this.shardSessionFactoryName = shardSessionFactoryName;
    }

    @Override
    public String getShardCacheRegionPrefix() {
        return shardCacheRegionPrefix;
    }

    public void setShardCacheRegionPrefix(String shardCacheRegionPrefix) {
        this.shardCacheRegionPrefix = shardCacheRegionPrefix;
    }

}
