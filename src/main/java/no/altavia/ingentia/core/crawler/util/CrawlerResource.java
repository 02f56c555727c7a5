/*
 * Describes one resource for the crawler to fetch: its URI, the behaviour configs, global config,
 * proxies and free-form metadata that go with it, and counters for site level and redirects. Every
 * field is plain mutable state reached through accessors. The list and map setters store the
 * caller's references as given, so later changes to those collections show up here.
 */
package no.altavia.ingentia.core.crawler.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.net.http.ProxyConfiguration;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;

import org.apache.commons.httpclient.URI;

public class CrawlerResource {

    private URI url;
    /**
     * Starts as an empty HashMap, so getMetaDataField returns a map before any setter runs;
     * passing null to the setter replaces the map with null.
     */
    private Map<String, Object> metaDataField = new HashMap<String, Object>();
    // list of crawler behaviour configs
    private List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfigs;
    private GlobalCustomCrawlerConfig globalCustomCrawlerConfig;
    /**
     * Both counters start at 0 and change only through their setters, since nothing in this class
     * increments them.
     */
    private int siteLevel = 0;
    private int redirectOnResource = 0;

    private String ithread;

    private Integer ipage;
    /**
     * Stays null until setProxies is called, like the other object fields that have no
     * initializer.
     */
    private List<ProxyConfiguration> proxies;

    public void setMetaDataField(Map<String, Object> metaDataField) {
            this.metaDataField = metaDataField;
    }

    public Map<String, Object> getMetaDataField() {
        return metaDataField;
    }

    public void setUrl( URI url )
    {
        this.url = url;
    }

    public URI getUrl() {
        return this.url;
    }

    public void setCustomCrawlerBehaviourConfigs( List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfigs )
    {
        this.customCrawlerBehaviourConfigs = customCrawlerBehaviourConfigs;
    }

    public List<CustomCrawlerBehaviourConfig> getCustomCrawlerBehaviourConfigs() {
        return this.customCrawlerBehaviourConfigs;
    }

    public void setGlobalCustomCrawlerConfig( GlobalCustomCrawlerConfig globalCustomCrawlerConfig )
    {
        this.globalCustomCrawlerConfig = globalCustomCrawlerConfig;
    }

    public GlobalCustomCrawlerConfig getGlobalCustomCrawlerConfig()
    {
        return this.globalCustomCrawlerConfig;
    }

    public int getSiteLevel(){
        return this.siteLevel;
    }

    public void setSiteLevel( int siteLevel ){
        this.siteLevel = siteLevel;
    }

    public void setRedirectOnResource(int redirectOnResource) {
        this.redirectOnResource = redirectOnResource;
    }

    public int getRedirectOnResource() {
        return redirectOnResource;
    }

    public String getIthread() {
        return ithread;
    }

    public void setIthread(String ithread) {
        this.ithread = ithread;
    }

    public Integer getIpage() {
        return ipage;
    }

    public void setIpage(Integer ipage) {
        this.ipage = ipage;
    }

    public List<ProxyConfiguration> getProxies() {
        return this.proxies;
    }

    public void setProxies(List<ProxyConfiguration> proxies) {
        this.proxies = proxies;
    }


}
