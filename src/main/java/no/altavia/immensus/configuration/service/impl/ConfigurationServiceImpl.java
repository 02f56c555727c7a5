/*
 * REST client for the configuration repository. Each method builds a URL from baseUrl and sends a
 * GET, PUT or POST through one shared RestTemplate, which maps the response into Shard, ServerSlot
 * or collection objects. Read URLs put resultFormat after a dot in the resource path, for example
 * shards.json. Spring calls afterPropertiesSet once properties are injected, so the template must
 * be set first for the timeouts to reach it. Status changes modify the caller's objects before
 * each PUT, and slot lookups fetch every available slot of a type and return only the requested
 * leading part.
 */
package no.altavia.immensus.configuration.service.impl;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;
import java.util.Map;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.immensus.configuration.domain.DataType;
import no.altavia.immensus.configuration.domain.GeneralStatus;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.ServerSlotCollection;
import no.altavia.immensus.configuration.domain.ServerSlotStatus;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardCollection;
import no.altavia.immensus.configuration.domain.ShardType;
import no.altavia.immensus.configuration.exceptions.NoAvailableSlotsException;
import no.altavia.immensus.configuration.service.ConfigurationService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of ConfigurationService.
 */
public class ConfigurationServiceImpl implements ConfigurationService, InitializingBean {

    Logger log = LoggerFactory.getLogger(this.getClass());

    public static final String JSON_TYPE = "json";

    private RestTemplate restTemplate = new RestTemplate();
    /**
     * Must be set before any call; if it is left unset, String.format writes the text null at the
     * start of every URL.
     */
    private String baseUrl;

    /**
     * Read and written through getDataType and setDataType; it becomes the extension in read URLs
     * such as /shards.json.
     */
    private String resultFormat = JSON_TYPE;

    /**
     * In milliseconds, as the request factory expects, so both timeouts are 10 seconds.
     */
    private final int requestTimeout = 10000;

    @Override
    public void afterPropertiesSet() throws Exception {
        ExceptionThrowers.iae.throwIfNull(restTemplate, "restTemplate can not be null");
        // Requires the template to use SimpleClientHttpRequestFactory; any other factory makes
        // this cast throw ClassCastException and stops initialisation.
        SimpleClientHttpRequestFactory requestFactory = (SimpleClientHttpRequestFactory) restTemplate.getRequestFactory();
        requestFactory.setReadTimeout(requestTimeout);
        requestFactory.setConnectTimeout(requestTimeout);
    }

    @Override
    public Shard getShard(String shardId) {
        // For id 42 and the default format this yields {baseUrl}/shards/42.json.
        String requestUrl = String.format("%s/shards/%s.%s", baseUrl, shardId, resultFormat);

        return restTemplate.getForObject(requestUrl, Shard.class);
    }

    @Override
    public ShardCollection getShards(Map<String, Object> arguments) {

        // Only these keys are forwarded, in this list's order rather than the map's order; any
        // other key in the map is dropped.
        List<String> validArguments = Lists.newArrayList("id", "label", "status", "type", "from", "to", "datatype");
        List<String> givenAguments = generateGivenArgsList(arguments, validArguments);

        String args = validArgumentsToString(givenAguments);
        String requestUrl = String.format("%s/shards.%s%s", baseUrl, resultFormat, args);

        return restTemplate.getForObject(requestUrl, ShardCollection.class);
    }

    @Override
    public Shard getMasterShardForSlave(Shard shard) {
        String from = DateUtils.getStringFromDate(shard.getFromDate(), "yyyy-MM-dd");
        String to = DateUtils.getStringFromDate(shard.getToDate(), "yyyy-MM-dd");

        // The MASTER type goes in through its toString, not lowercased as in findShardsBeforeDate;
        // the match relies on the slave's from and to dates at day precision.
        String requestUrl = String.format("%s/shards.%s?from=%s&to=%s&type=%s", baseUrl, resultFormat, from, to,
                ShardType.MASTER);

        ShardCollection shards = restTemplate.getForObject(requestUrl, ShardCollection.class);
        // CollectionUtils.isEmpty treats a null list as empty, so a missing list and an empty list
        // both return null; otherwise the first match is used.
        if (CollectionUtils.isEmpty(shards.getShards())) {
            return null;
        }
        return shards.getShards().get(0);
    }

    @Override
    public ShardCollection findShardsBeforeDate(Date date, ShardType type) {
        String dateAsString = DateUtils.getStringFromDate(date, "yyyy-MM-dd");
        String shardType = type.name().toLowerCase();
        String url = String.format("%s/shards/history.%s?before=%s&type=%s", baseUrl, resultFormat, dateAsString,
                shardType);

        return restTemplate.getForObject(url, ShardCollection.class);
    }

    @Override
    public Shard findNewestShardInCluster(ShardType type, DataType dataType) {
        String shardType = type.name().toLowerCase();
        String dataTypeStr = dataType.name().toLowerCase();
        String url = String.format("%s/shards/latest.%s?type=%s&datatype=%s", baseUrl, resultFormat, shardType, dataTypeStr);
        log.info("Attempting to find newest shard in cluster. Using url: '{}'", url);

        Shard shard = restTemplate.getForObject(url, Shard.class);
        // A response without a body leaves shard null, which is returned to the caller and is not
        // logged.
        if (shard != null) {
            log.info("Successfully found newest shard in cluster. Returning shard with id: '{}'", shard.getId());
        }
        return shard;
    }

    @Override
    public void enableShards(List<Shard> shards) {
        // Each shard is changed in place before its own PUT, so if a PUT fails, earlier shards are
        // already updated remotely and the failing one is updated locally.
        for (Shard shard : shards) {
            shard.setStatus(GeneralStatus.ENABLED);
            String url = String.format("%s/shards/%s", baseUrl, shard.getId());
            restTemplate.put(url, shard);
        }
    }

    @Override
    public void disableShards(List<Shard> shards) {
        for (Shard shard : shards) {
            shard.setStatus(GeneralStatus.DISABLED);
            String url = String.format("%s/shards/%s", baseUrl, shard.getId());
            restTemplate.put(url, shard);
        }
    }

    @Override
    public List<Shard> downShards(List<Shard> shards) {
        // A new list holding the same shard objects in input order, each now carrying the DOWN
        // status.
        List<Shard> downShards = Lists.newArrayList();
        for (Shard shard : shards) {
            shard.setStatus(GeneralStatus.DOWN);
            String url = String.format("%s/shards/%s", baseUrl, shard.getId());
            restTemplate.put(url, shard);

            downShards.add(shard);
        }

        return downShards;
    }

    @Override
    public Shard saveShard(Shard shard) {
        String url = String.format("%s/shards/save", baseUrl);

        // Returns the server's copy of the shard, not the argument.
        Shard savedShard = restTemplate.postForObject(url, shard, Shard.class);
        return savedShard;
    }

    @Override
    public Shard updateShard(Shard shard) {
        throw new NotImplementedException();
    }

    @Override
    public List<ServerSlot> findAvailableSlaveServerSlots(int nrOfSlots) throws NoAvailableSlotsException {
        // A count of zero or less returns an empty mutable list without contacting the server.
        if (nrOfSlots <= 0) {
            return Lists.newArrayList();
        }

        String shardType = ShardType.SLAVE.name().toLowerCase();

        return getAvailableSlots(nrOfSlots, shardType);
    }

    @Override
    public List<ServerSlot> findAvailableMasterServerSlots(int nrOfSlots) throws NoAvailableSlotsException {
        // Same guard as the slave lookup: no request is made for a non-positive count.
        if (nrOfSlots <= 0) {
            return Lists.newArrayList();
        }

        String shardType = ShardType.MASTER.name().toLowerCase();

        return getAvailableSlots(nrOfSlots, shardType);
    }

    @Override
    public void updateServerSlot(ServerSlot serverSlot) {
        String url = String.format("%s/slots/%s", baseUrl, serverSlot.getId());
        restTemplate.put(url, serverSlot);
    }

    @Override
    public ServerSlot saveServerSlot(ServerSlot serverSlot) {
        String url = String.format("%s/slots/save", baseUrl);

        ServerSlot savedShard = restTemplate.postForObject(url, serverSlot, ServerSlot.class);
        return savedShard;
    }

    @Override
    public ServerSlot disableServerSlot(ServerSlot serverSlot) {
        // Looks the slot up by id through a query parameter, while the PUT below addresses it by
        // path.
        String getUrl = String.format("%s/slots?id=%s", baseUrl, serverSlot.getId());

        ServerSlot slotEntity = restTemplate.getForObject(getUrl, ServerSlot.class);
        throwExceptionIfSlotEntiryIsNull(serverSlot, slotEntity);

        // The status is set on the freshly fetched entity, so other fields sent back in the PUT
        // are the server's current values. The argument object is returned as passed, and this
        // method leaves its status unchanged.
        slotEntity.setStatus(ServerSlotStatus.DISABLED);

        String url = String.format("%s/slots/%s", baseUrl, serverSlot.getId());
        restTemplate.put(url, slotEntity);

        return serverSlot;
    }

    private void throwExceptionIfSlotEntiryIsNull(ServerSlot serverSlot, ServerSlot slotEntity) {
        if (slotEntity == null) {
            String message = String.format("Unable to find any ServerSlot in database with given shards: %s", serverSlot.toString());
            throw new NoAvailableSlotsException(message);
        }
    }

    private List<ServerSlot> getAvailableSlots(String shardType) {
        // Slot status and type are sent lowercased, for example status=available&type=slave.
        String status = ServerSlotStatus.AVAILABLE.name().toLowerCase();
        String url = String.format("%s/slots.%s?status=%s&type=%s", baseUrl, resultFormat, status, shardType);

        ServerSlotCollection slotCollection = restTemplate.getForObject(url, ServerSlotCollection.class);

        // A null or empty slot list becomes NoAvailableSlotsException, so callers never receive an
        // empty list from here.
        if (CollectionUtils.isEmpty(slotCollection.getSlots())) {
            String message = String.format("Unable to find any available slots for %s shard.", shardType);
            throw new NoAvailableSlotsException(message);
        }

        return slotCollection.getSlots();
    }

    private String validArgumentsToString(List<String> givenAguments) {
        StringBuffer sb = new StringBuffer();

        int nrOfGivenArgs = givenAguments.size();

        // The question mark is added only when at least one argument exists, so no arguments yield
        // an empty string.
        sb.append((nrOfGivenArgs > 0) ? "?" : "");

        for (int i = 0; i < nrOfGivenArgs; i++) {
            String arg = givenAguments.get(i);
            sb.append(arg);
            // Joins with & between entries only: ["type=master","status=enabled"] becomes
            // ?type=master&status=enabled.
            if (i + 1 < nrOfGivenArgs) {
                sb.append("&");
            }
        }
        String args = sb.toString();
        return args;
    }

    private void validateServerSlots(int nrOfSlots, List<ServerSlot> availableSlots) {
        int nrOfAvailableSlots = availableSlots.size();
        // With 5 slots found and 6 asked for, this throws with "Found '5 '. expected '6'"; exactly
        // enough slots pass.
        if (nrOfAvailableSlots < nrOfSlots) {
            String message = String.format("Not enough available slots. Found '%s '. expected '%s'", nrOfAvailableSlots,
                    nrOfSlots);
            throw new NoAvailableSlotsException(message);
        }
    }

    private List<ServerSlot> getAvailableSlots(int nrOfSlots, String shardType) {
        List<ServerSlot> availableSlots = getAvailableSlots(shardType);
        validateServerSlots(nrOfSlots, availableSlots);

        // Returns a view backed by the fetched list, holding the first nrOfSlots slots in the
        // server's order; asking for 3 of 5 gives slots 0 to 2.
        return availableSlots.subList(0, nrOfSlots);
    }

    private List<String> generateGivenArgsList(Map<String, Object> arguments, List<String> validArguments) {
        List<String> givenAguments = Lists.newArrayList();

        for (String validArg : validArguments) {
            if (arguments.containsKey(validArg)) {
                // Each value is turned into text and lowercased, so {"type": MASTER} becomes
                // type=master.
                givenAguments.add(validArg + "=" + arguments.get(validArg).toString().toLowerCase());
            }
        }
        return givenAguments;
    }

    @Override
    public List<Shard> getActiveMasterShards(DataType shardDataType) {
        // Enum values go in through String.format, meaning their toString; the data type is added
        // as a third filter.
        return restTemplate.getForObject(
                String.format(
                        "%s/shards.%s?type=%s&status=%s&datatype=%s",
                        baseUrl, resultFormat, ShardType.MASTER, GeneralStatus.ENABLED, shardDataType),
                ShardCollection.class)
                .getShards();
    }

    @Override
    public List<Shard> getActiveSlaveShards(DataType shardDataType) {
        return restTemplate.getForObject(
                String.format(
                        "%s/shards.%s?type=%s&status=%s&datatype=%s",
                        baseUrl, resultFormat, ShardType.SLAVE, GeneralStatus.ENABLED, shardDataType),
                ShardCollection.class).getShards();
    }

    @Override
    public List<Shard> getActiveMasterShards() {
        // Without a data type the server is filtered only on type and status.
        return restTemplate.getForObject(
                String.format(
                        "%s/shards.%s?type=%s&status=%s",
                        baseUrl, resultFormat, ShardType.MASTER, GeneralStatus.ENABLED),
                ShardCollection.class).getShards();
    }

    @Override
    public List<Shard> getActiveSlaveShards() {
        return restTemplate.getForObject(
                String.format(
                        "%s/shards.%s?type=%s&status=%s",
                        baseUrl, resultFormat, ShardType.SLAVE, GeneralStatus.ENABLED),
                ShardCollection.class).getShards();
    }

    @Override
    public List<Shard> getTempDownMasterShards() {
        // DOWN is the status that downShards writes, so this lists master shards whose last update
        // set it.
        return restTemplate.getForObject(
                String.format("%s/shards.%s?type=%s&status=%s", baseUrl, resultFormat, ShardType.MASTER,
                        GeneralStatus.DOWN),
                ShardCollection.class).getShards();
    }

    @Override
    public List<Shard> getTempDownSlaveShards() {
        return restTemplate.getForObject(
                String.format("%s/shards.%s?type=%s&status=%s", baseUrl, resultFormat, ShardType.SLAVE,
                        GeneralStatus.DOWN),
                ShardCollection.class).getShards();
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replacing the template after afterPropertiesSet means the new one does not get the timeouts
     * set there.
     */
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getDataType() {
        return resultFormat;
    }

    /**
     * Sets the extension used in read URLs, replacing the default json.
     */
    public void setDataType(String dataType) {
        this.resultFormat = dataType;
    }

}
