/*
 * Abstract Spring FactoryBean base whose product comes from a shard configuration repository
 * injected through its setter. getObject checks that the repository is set, then hands off to the
 * subclass's getObjectConfigured.
 */
package no.altavia.commons.sharding.hibernate;

import java.lang.reflect.ParameterizedType;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.sharding.hibernate.config.BaseShardConfigurationRepository;

import org.springframework.beans.factory.FactoryBean;

@SuppressWarnings("rawtypes")
public abstract class ShardConfigurationRepositoryBasedFactoryBean<T, SREPO extends BaseShardConfigurationRepository>
        implements FactoryBean<Object> {

    /**
     * Read from the first type argument of the direct superclass declaration, for example
     * ShardConfigurations for ShardConfigurationsFactory. A subclass that does not bind T to a
     * concrete class there fails this cast at construction.
     */
    private final Class<T> objectType =
            (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
    private SREPO shardConfigurationRepository;

    @Override
    @SuppressWarnings({"unchecked"})
    public Class<?> getObjectType() {
        return objectType;
    }

    @Override
    public boolean isSingleton() {
        return true;
    }

    @Override
    public Object getObject() throws Exception {
        Validators.is.notNull(this.getShardConfigurationRepository(), BaseShardConfigurationRepository.class);
        return getObjectConfigured();
    }

    protected abstract Object getObjectConfigured() throws Exception;

    public SREPO getShardConfigurationRepository() {
        return shardConfigurationRepository;
    }

    public void setShardConfigurationRepository(SREPO shardConfigurationRepository) {
        this.shardConfigurationRepository = shardConfigurationRepository;
    }

}
