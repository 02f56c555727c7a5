/*
 * Fetches shard properties and per-shard Hibernate configurations over HTTP. One HttpClient is
 * created with the instance and reused by every getProperties call. That call sends a GET to
 * shardPropertiesLocation, accepts only 2xx responses and loads the body as properties.
 * getShardConfiguration hands Hibernate a URL, and both methods wrap failures in
 * ShardConfigurationReadingException.
 */
package no.altavia.commons.sharding.hibernate.config;

import java.net.URL;
import java.util.Properties;

import no.altavia.commons.core.assertion.Assert;
import no.altavia.commons.sharding.exceptions.ShardConfigurationReadingException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.hibernate.cfg.Configuration;
import org.hibernate.shards.cfg.ConfigurationToShardConfigurationAdapter;
import org.hibernate.shards.cfg.ShardConfiguration;

public class HttpShardConfigurationLoader implements ShardConfigurationLoader {

    private String     shardPropertiesLocation;

    private HttpClient httpClient = null;

    public HttpShardConfigurationLoader() {
        httpClient = new HttpClient();
    }

    public String getShardPropertiesLocation() {
        return shardPropertiesLocation;
    }

    public void setShardPropertiesLocation(String shardPropertiesLocation) {
        this.shardPropertiesLocation = shardPropertiesLocation;
    }

    @Override
    public ShardConfiguration getShardConfiguration(String configurationLocation) {
        Assert.notNull(configurationLocation, "configurationLocation cannot be null.");
        try {
            // A malformed location makes the URL constructor throw, and the catch wraps that the
            // same way as a Hibernate failure.
            Configuration configuration = new Configuration().configure(new URL(configurationLocation));
            return new ConfigurationToShardConfigurationAdapter(configuration);
        } catch (Exception e) {
            throw new ShardConfigurationReadingException("Unable to load shard configuration from " + configurationLocation + ".", e);
        }
    }

    @Override
    public Properties getProperties() {
        Assert.notNull(shardPropertiesLocation, "shardPropertiesLocation");
        Properties shardProperties = new Properties();
        GetMethod get = null;
        try {
            get = new GetMethod(shardPropertiesLocation);
            int status = httpClient.executeMethod(get);
            // SC_OK is 200 and SC_MULTIPLE_CHOICES is 300, so 204 passes, while 302 or 404 raise
            // an HttpException that the catch wraps.
            if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
                throw new HttpException("Unexpected HTTP status " + status + ".");
            }
            // The body has to be read here, before the finally block releases the connection.
            shardProperties.load(get.getResponseBodyAsStream());

            return shardProperties;
        } catch (Exception e) {
            throw new ShardConfigurationReadingException("Unable to load shard configuration properties from " + shardPropertiesLocation + ".", e);
        } finally {
            // get stays null when the GetMethod constructor throws, and then there is no
            // connection to release.
            if (get != null) {
                get.releaseConnection();
            }
        }
    }

}
