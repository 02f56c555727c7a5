package no.altavia.ingentia.services;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.immensus.storage.dao.configuration.ConfigurationDao;
import no.altavia.immensus.storage.dao.source.MainSourceDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.ingentia.news.config.FastCrawlSupportedGlobalConfig;
import no.altavia.ingentia.services.api.GlobalConfigException;
import no.altavia.ingentia.services.api.IngentiaFastCrawlConfigurationService;

import org.springframework.transaction.annotation.Transactional;

/**
 * Reads and rewrites the XML-serialized FastCrawlSupportedGlobalConfig stored on the first
 * CollectionConfig of a main source's collection. Every update deserializes the whole string,
 * changes one field and writes the whole string back, so the other fields keep their stored
 * values. Each call runs in one transaction, so the lazily fetched Config of the CollectionConfig
 * can still be loaded.
 */
@Transactional
public class IngentiaFastCrawlConfigurationServiceImpl implements IngentiaFastCrawlConfigurationService
{

    private ConfigurationDao configurationDao;
    private MainSourceDao mainSourceDao;
    protected ExceptionThrower<GlobalConfigException> gE = ExceptionThrower.instance( GlobalConfigException.class);


    /**
     * Stored strings must decode to a FastCrawlSupportedGlobalConfig, because deserialize casts
     * the result to that type.
     */
    private ObjectSerializer objectSerializer = new CompositeObjectXmlSerializer();

    @Override
    public void setFastCrawlEnabledOnSource( Long sourceid, Boolean fastCrawlEnabled) throws GlobalConfigException
    {
        // The steps run load, deserialize, modify, serialize, save. The change is persisted only
        // by the last step, so a failure in any earlier step leaves the stored config as it was.
        Config configuration = getGlobalConfig( sourceid);
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserializeAndSetFastCrawlerEnabled( fastCrawlEnabled, configuration);
        String configurationString = serialize( blogNewsGlobalCustomCrawlerConfig);
        updateConfig( configuration, configurationString);
    }


    private FastCrawlSupportedGlobalConfig deserializeAndSetFastCrawlerEnabled(Boolean fastCrawlEnabled, Config configuration) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserialize( configuration.getConfiguration());
        blogNewsGlobalCustomCrawlerConfig.setFastCrawlEnabled( fastCrawlEnabled);
        return blogNewsGlobalCustomCrawlerConfig;
    }

    @Override
    public void getGlobalConfigAndUpdateFastCrawlLevelToCrawl( Long sourceId ,int maxLevel) throws GlobalConfigException
    {
        Config config = getGlobalConfig( sourceId);
        // maxLevel is stored as given, with no range check.
        String configSerialized = deserializeAndUpdateConfigWithfastCrawlLevelAndSerialize( config.getConfiguration(), maxLevel);
        updateConfig( config, configSerialized);
    }

    /**Gets the global config and does some checks/validates the result*/
    private Config getGlobalConfig( Long sourceId) throws GlobalConfigException
    {
        Config config = getConfigFromMainSourceId( sourceId);
        return config;
    }

    private void updateConfig( Config config, String configSerialized)
    {
        // The Config passed in is changed in place before the DAO call, so the caller's object
        // holds the new string even if the update fails.
        config.setConfiguration( configSerialized);
        configurationDao.updateConfig( config);
    }

    /**This method does a check if the config is null, before returning it*/
    private Config getAndValidateConfig( Long sourceId, CollectionConfig collectionConfig) throws GlobalConfigException
    {
        Config config = collectionConfig.getConfig();
        gE.throwIfNull( config, String.format( "There are no configs connected to the mainsource with id [%s] ", sourceId));
        return config;
    }

    /**This method returns a collectionconfig based on a Main source. If it does not exists an exception is thrown*/
    private CollectionConfig getCollectionConfigFromMainsource(Long sourceId) throws GlobalConfigException
    {
        // sourceId must not be null; unboxing a null Long throws NullPointerException here, before
        // any lookup.
        long sourceid = (long) sourceId;

        MainSource mainSource = getMainSourceAndValidate( sourceId, sourceid);
        Collection collection = getAndValidateCollection( sourceId, mainSource);
        CollectionConfig collectionConfig = getAndValidateCollectionConfig( sourceId, collection);
        return collectionConfig;
    }

    /**This method does a check if the collection config e.g the result from the query is null*/
    private CollectionConfig getAndValidateCollectionConfig( Long sourceId, Collection collection) throws GlobalConfigException
    {
        List<CollectionConfig> collectionConfigs = configurationDao.getCollectionConfigs(collection);
        // A null result and an empty list both raise the same message.
        gE.throwIfNull( collectionConfigs, String.format( "There are no collectionconfigs connected to the mainsource with id [%s] ", sourceId));
        gE.throwIfEmpty( collectionConfigs, String.format( "There are no collectionconfigs connected to the mainsource with id [%s] ", sourceId));
        // Only the first config in the DAO's order is used; any others are ignored.
        CollectionConfig collectionConfig = collectionConfigs.get(0);
        return collectionConfig;
    }

    /**This method does a check if the collection is null, before returning it*/
    private Collection getAndValidateCollection( Long sourceId, MainSource mainSource) throws GlobalConfigException
    {
        Collection collection = mainSource.getCollection();
        gE.throwIfNull( collection, String.format( "There are no collection connected to the mainsource with id [%s] ", sourceId));
        return collection;
    }

    /**This method does a check if the mainsource is null, before returning it*/
    private MainSource getMainSourceAndValidate( Long sourceId, long sourceid ) throws GlobalConfigException
    {
        MainSource mainSource = mainSourceDao.getMainSource( sourceid);
        gE.throwIfNull( mainSource, String.format( "The mainsource id [%s] was not found ", sourceId)) ;
        return mainSource;
    }


    @Override
    public void getGlobalConfigAndUpdateLastFullCrawledTime( Long sourceid, Date date) throws GlobalConfigException
    {
        Config config = getGlobalConfig( sourceid);
        String configSerialized = deserializeAndUpdateConfigWithFullCrawledTimeAndSerialize( config.getConfiguration(), date);
        updateConfig( config, configSerialized);
    }

    @Override
    public boolean shouldFullCrawl(Long sourceId) throws GlobalConfigException
    {
        //Get the globalxConfig
        Config config = getGlobalConfig( sourceId);
        //Retrive the parameters
        FastCrawlSupportedGlobalConfig fastCrawlSupportedGlobalConfig = getDatesAndLastCrawledParameters( sourceId, config);
        // With fast crawl disabled, a full crawl is always requested and the dates are never read.
        boolean isFastCrawlDisbled = !fastCrawlSupportedGlobalConfig.isFastCrawlEnabled();
        if(isFastCrawlDisbled)
            return true;
        //get days in datetime back in time
        Date daysBackInTimeDate = getDaysBackDate( fastCrawlSupportedGlobalConfig.getDaysBetweenFullCrawl());


        //get the configured lastCrawl time
        Date lastFullCrawl = fastCrawlSupportedGlobalConfig.getLastFullCrawl();

        // When fast crawl is enabled, the config must carry a last full crawl date; a null date
        // throws NullPointerException. The comparison is strict. For example, with 7 days and the
        // time now the 10th at 12:00, the cutoff is the 3rd at 12:00. A last crawl on the 3rd at
        // 11:00 gives true, and one on the 3rd at 13:00 gives false.
        if(lastFullCrawl.before( daysBackInTimeDate))
            return true;

        return false;
    }

    /**
     * Returns the current time minus the given number of days, keeping the time of day. Calendar
     * is lenient by default, so going below day 1 rolls into the previous year: 3 January minus 5
     * days gives 29 December. A value of 0 gives now, and a negative value gives a future date.
     */
    public Date getDaysBackDate( int daysBetweenFullCrawl)
    {
        Calendar gregorianCalendar = GregorianCalendar.getInstance();
        gregorianCalendar.set(Calendar.DAY_OF_YEAR, gregorianCalendar.get( Calendar.DAY_OF_YEAR)-daysBetweenFullCrawl);
        Date daysBackInTimeDate = gregorianCalendar.getTime();
        return daysBackInTimeDate;
    }

    /**This method returns the parameters.*/
    private FastCrawlSupportedGlobalConfig getDatesAndLastCrawledParameters( Long sourceId, Config config) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig fastCrawlSupportedConfig = deserializeAndRetriveLastCrawl( config.getConfiguration());
        // This guards against the serializer returning null without an exception.
        gE.throwIfNullS( fastCrawlSupportedConfig, "The fastCrawlSupportedConfig was not found correctly in the serialized configuration when asked for sourceId [%s]", sourceId);
        return fastCrawlSupportedConfig;
    }


    @Override
    public boolean isFastCrawlEnabled(Long sourceId) throws GlobalConfigException
    {
        // Uses the same source, collection and config lookup as getGlobalConfig, so it fails in
        // the same cases.
        Config config = getConfigFromMainSourceId( sourceId);
        String configuration = config.getConfiguration();
        boolean isFastCrawlEnabled = deserializeAndGetFastCrawl( configuration);
        return isFastCrawlEnabled;
    }

    /**Helper method which returns a config pojo based on a mainsource. If it does not exist an exception is thrown*/
    private Config getConfigFromMainSourceId(Long sourceId) throws GlobalConfigException
    {
        CollectionConfig collectionConfig = getCollectionConfigFromMainsource( sourceId);
        Config config = getAndValidateConfig( sourceId, collectionConfig);
        return config;
    }




    /**This method deserializes the configstring, updates
     * the fastcrawllevel and serializes it on to the configString again.*/
    protected String deserializeAndUpdateConfigWithfastCrawlLevelAndSerialize(String configuration, int maxLevel) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserialize( configuration);
        updateConfigWithFastCrawlLevel( maxLevel, blogNewsGlobalCustomCrawlerConfig);
        configuration= serialize( blogNewsGlobalCustomCrawlerConfig);
        return configuration;
    }

    private void updateConfigWithFastCrawlLevel(int maxLevel, FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig)
    {
        blogNewsGlobalCustomCrawlerConfig.setFastCrawlLevel( maxLevel);
    }

    /**
     * Any serializer failure is passed to gE.throwNowS with the cause attached.
     */
    private String serialize( FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig) throws GlobalConfigException
    {
        String configuration ="";
        try
        {
            configuration = objectSerializer.serialize( blogNewsGlobalCustomCrawlerConfig);
        }
        catch(Exception e)
        {
            gE.throwNowS( e, "The serialization of the object failed. The serializion input was [%s]", configuration );
        }
        return configuration;
    }

    private FastCrawlSupportedGlobalConfig deserialize(String configuration) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = null;
        try
        {
             // The cast is inside the try, so a string of another type is handled like a parse
             // failure.
             blogNewsGlobalCustomCrawlerConfig = (FastCrawlSupportedGlobalConfig) objectSerializer.deserialize( configuration);
        }
        catch(Exception e)
        {
            gE.throwNowS( e, "The serialization of the object failed. The serializion input was [%s]", configuration );
        }
        return blogNewsGlobalCustomCrawlerConfig;
    }


    /**This method deserializes the configstring, updates
     * the lastfullcrawl timestamp with the input Date and serializes it on to the configString again.*/
    protected String deserializeAndUpdateConfigWithFullCrawledTimeAndSerialize(String configuration, Date date) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserialize( configuration);
        updateConfigWithFullCrawledTime(blogNewsGlobalCustomCrawlerConfig, date);
        configuration= serialize( blogNewsGlobalCustomCrawlerConfig);
        return configuration;
    }

    private void updateConfigWithFullCrawledTime(FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig, Date date)
    {
        blogNewsGlobalCustomCrawlerConfig.setLastFullCrawl( date);
    }


    /**This method deserializes a configstring and returns it as a pojo.*/
    protected FastCrawlSupportedGlobalConfig deserializeAndRetriveLastCrawl(String configuration) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserialize( configuration);
        return blogNewsGlobalCustomCrawlerConfig;
    }

    /**This method deserializes a configstring and returns boolean information*/
    protected boolean deserializeAndGetFastCrawl( String configuration) throws GlobalConfigException
    {
        FastCrawlSupportedGlobalConfig blogNewsGlobalCustomCrawlerConfig = deserialize( configuration);
        return blogNewsGlobalCustomCrawlerConfig.isFastCrawlEnabled();
    }

    public void setConfigurationDao( ConfigurationDao configurationDao)
    {
        this.configurationDao = configurationDao;
    }

    public ConfigurationDao getConfigurationDao()
    {
        return configurationDao;
    }


    public void setMainSourceDao(MainSourceDao mainSourceDao){
        this.mainSourceDao = mainSourceDao;
    }

    public MainSourceDao getMainSourceDao(){
        return mainSourceDao;
    }

}
