/*
 * Resolves which search shard URLs to query for a date range, and which shard should coordinate a
 * search, keeping only shards the user's roles allow. It reads two registers that it shares with a
 * refresher. shardRegister maps date-key strings to lists of shard ids. shardUrlRegister maps ids
 * to Shard objects that hold a URL, a type and required roles. Each public lookup first asks the
 * refresher to refresh both registers, and initialize must have been called to set up per-thread
 * date formatting. Range lookups throw on unmapped days or on accessible shards without a URL. The
 * coordinating lookup falls back from a random coordination shard to the earliest-dated accessible
 * shard, or returns null.
 */
package no.altavia.commons.sharding.search.strategies.resolution;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.NoAvailableShardException;
import no.altavia.commons.sharding.exceptions.NoUrlForShardException;
import no.altavia.commons.sharding.search.domain.Shard;
import no.altavia.commons.sharding.search.strategies.resolution.domain.DateResolutionStrategyShardRegister;
import no.altavia.immensus.configuration.domain.ShardType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateResolutionStrategy implements SearchShardResolutionStrategy<Range<Date>> {

    Logger l = LoggerFactory.getLogger(getClass());
    /**
     * Used to parse register keys when sorting them and to format log output. Lookup keys instead
     * use the pattern for dateGranulation.
     */
    static final String DEFAULT_DATEFORMAT = "yyyy-MM-dd";

    private DateResolutionStrategyShardRegister shardRegister;
    private Map<String, Shard> shardUrlRegister;
    private DateResolutionStrategyRegisterRefresher registerRefresher;
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private ThreadLocal<SimpleDateFormat> dateFormatter;
    private boolean initialized = false;
    /**
     * Read lazily by each thread's first formatter use, so a change after initialize still affects
     * threads that have not yet formatted.
     */
    protected Period dateGranulation = Period.DAY;

    @Override
    public void initialize(){
        dateFormatter = new ThreadLocal<SimpleDateFormat>(){
            @Override
            protected SimpleDateFormat initialValue() {
                return new SimpleDateFormat(DateUtils.getDatePatternForPeriod(dateGranulation));
            }
        };
        initialized = true;
    }

    @Override
    public String lookupCoordinatingShard(List<String> currentUserRoles){

            // The refresh runs before the initialized check, so registerRefresher must be set even
            // for an uninitialized strategy.
            registerRefresher.refreshRegisters();
        String url = null;
        Preconditions.checkArgument(initialized, "You need to call initialize first.");

        Shard shard = fetchCoordinatingShard(currentUserRoles);
        if (shard != null) {
            url = shard.getUrl();
        }
        return url;
    }

    private Shard fetchCoordinatingShard(List<String> currentUserRoles) {
        l.debug("Attempting to find a specified coordination shard for user with roles: '{}'", currentUserRoles);
        Shard shard = fetchRandomCoordinatingShard(currentUserRoles);
        l.debug("Found shard: '{}'", shard);
        if (shard == null) {
            l.debug("No coordination shard found. Fetching a regular shard instead");
            shard = fetchAvailableShard(currentUserRoles);
            l.debug("Found shard: '{}'", shard);
        }
        return shard;
    }

    /**
     * Sorts the register keys chronologically by parsing them with DEFAULT_DATEFORMAT. It then
     * returns the first accessible shard, in list order, under the earliest key that has one, or
     * null when no key yields one.
     */
    private Shard fetchAvailableShard(List<String> currentUserRoles) {
        ArrayList<String> sortMe = new ArrayList<>(shardRegister.keySet());
        Collections.sort(sortMe, new Comparator<String>() {
            @Override
            public int compare(String first, String second) {
                Date firstDate = DateUtils.getDateFromString(first, DEFAULT_DATEFORMAT);
                Date secondDate = DateUtils.getDateFromString(second, DEFAULT_DATEFORMAT);
                if (firstDate.before(secondDate)) {
                    return -1;
                } else if (firstDate.equals(secondDate)) {
                    return 0;
                }
                return 1;
            }
        });

        for (String date : sortMe) {
            Shard shard = null;
            Collection<String> shardIds = shardRegister.get(date);
            if (shardIds !=null) {
                shard = fetchFirstAccessableShardFromShardIds(currentUserRoles, shardIds.iterator());
            }
            if (shard != null) {
                return shard;
            }
        }
        return null;
    }

    /**
     * Collects every coordination-type shard the user can access across all date keys and picks
     * one at random. A shard listed under several keys is added once per key, which weights the
     * choice. For example, shard A under 3 keys and shard B under 1 gives A a 3 in 4 chance. Ids
     * missing from the URL register are ignored.
     */
    private Shard fetchRandomCoordinatingShard(List<String> currentUserRoles) {
        List<Shard> accessableCoordinatingShards = Lists.newArrayList();

        Collection<List<String>> shardIds = Lists.newArrayList(shardRegister.values());

        for (List<String> shardIdList : shardIds) {
            for (String shardId : shardIdList) {
                Shard shard = getShardUrlRegister().get(shardId);
                if(shard != null && shard.getType() != null && shard.getType().equals(ShardType.COORDINATION)) {
                    Shard shardIfAccessable = getShardIfAccessable(currentUserRoles, shard);
                    if(shardIfAccessable != null) {
                        accessableCoordinatingShards.add(shardIfAccessable);
                    }
                }
            }
        }

        Random random = new Random();
        if (!accessableCoordinatingShards.isEmpty()) {
            int nextInt = random.nextInt(accessableCoordinatingShards.size());
            return accessableCoordinatingShards.get(nextInt);
        }
        else {
            return null;
        }
    }

    /**
     * Walks the ids in order and stops at the first accessible shard. Ids that have no entry in
     * the URL register are skipped as inaccessible.
     */
    private Shard fetchFirstAccessableShardFromShardIds(List<String> currentUserRoles, Iterator<String> shardIds) {
        Shard shardIfAccessable = null;
        while (shardIds.hasNext()) {
            Shard shard = getShardUrlRegister().get(shardIds.next());
            shardIfAccessable = getShardIfAccessable(currentUserRoles, shard);
            if (shardIfAccessable != null) {
                break;
            }
        }
        return shardIfAccessable;
    }

    @Override
    public Collection<String> lookup(Range<Date> criteria, List<String> currentUserRoles) {
            registerRefresher.refreshRegisters();
        // A null range bypasses the date register and the initialized check and returns every
        // accessible shard URL that is not blank.
        if (criteria == null) {
            return allShardUrls(criteria, currentUserRoles);
        }

        l.debug("Performing shard lookup for date range: '{} to {}'", DateUtils.getStringFromDate(criteria.getStart(), DEFAULT_DATEFORMAT), DateUtils.getStringFromDate(criteria.getEnd(), DEFAULT_DATEFORMAT));

        Preconditions.checkArgument(initialized, "You need to call initialize first.");
        // The range is always split into days, whatever dateGranulation is. Each day's start is
        // then formatted with the granulation pattern to get its register key. If that pattern is
        // coarser than a day, consecutive days share a key and the id set absorbs the repeats.
        List<Range<Date>> ranges = DateUtils.getDateRanges(criteria.getStart(), criteria.getEnd(), Period.DAY);
        Set<String> shardIds = new HashSet<>();

        for (Range<Date> range : ranges) {
            String dateKey = dateFormatter.get().format(range.getStart());
            Collection<String> shardIdsForSubRange = shardRegister.get(dateKey);
            // One unmapped day fails the whole lookup instead of returning a partial list.
            if (shardIdsForSubRange == null || shardIdsForSubRange.size() == 0) {
                throw new NoAvailableShardException("No shard mapping found for {0}.", dateKey);
            }
            // Ids are merged in a HashSet, so an id shared by several days is resolved once, and
            // the returned URL order does not follow the dates.
            shardIds.addAll(shardIdsForSubRange);
        }

        return getAccessableShardsFromShardIds(shardIds, currentUserRoles);
    }

    private Collection<String> allShardUrls(Range<Date> criteria, List<String> currentUserRoles) {
        Collection<Shard> shards = getShardUrlRegister().values();
        Set<String> shardUrls = getAllAccessableShards(currentUserRoles, shards);
        return shardUrls;
    }

    private Set<String> getAllAccessableShards(List<String> currentUserRoles, Collection<Shard> shards) {
        HashSet<String> shardUrls = new HashSet<>();

        for (Shard shard : shards) {
            Shard accessableShard = getShardIfAccessable(currentUserRoles, shard);
            if (accessableShard != null && StringUtils.isNotBlank(accessableShard.getUrl())) {
                shardUrls.add(accessableShard.getUrl());
            }
        }
        return shardUrls;
    }

    /**
     * A shard with no required roles is open to everyone. Otherwise, any one matching role grants
     * access. For example, a shard requiring [admin, ops] is accessible to a user holding only
     * [ops]. Null user roles deny every restricted shard.
     */
    private Shard getShardIfAccessable(List<String> currentUserRoles, Shard shard) {
        if (shard == null) {
            return null;
        }

        Shard accessableShard = null;
        List<String> requiredRoles = shard.getRequiredRoles();
        if (requiredRoles == null || shard.getRequiredRoles().size() <= 0) {
            accessableShard = shard;
        }
        else if (currentUserRoles != null) {
            for (String userRole : shard.getRequiredRoles()) {
                if (currentUserRoles.contains(userRole)) {
                    accessableShard = shard;
                    break;
                }
            }
        }
        return accessableShard;
    }

    /**
     * Shards that are inaccessible or unknown are silently dropped. An accessible shard with a
     * blank URL throws instead. The LinkedHashSet removes duplicate URLs while keeping the order
     * in which the ids arrived.
     */
    private List<String> getAccessableShardsFromShardIds(Collection<String> shardIds, List<String> currentUserRoles) {
        Set<String> shardUrls = new LinkedHashSet<>();

        for (String shardId : shardIds) {
            Shard shard = getShardUrlRegister().get(shardId);
            Shard accessableShard = getShardIfAccessable(currentUserRoles, shard);
            if (accessableShard != null) {
                String shardUrl = accessableShard.getUrl();
                if (StringUtils.isBlank(shardUrl)) {
                    throw new NoUrlForShardException("No URL found for shard ID '{0}'.", shardId);
                }
                shardUrls.add(shardUrl);
            }
        }
        return Lists.newArrayList(shardUrls);
    }

    public Period getDateGranulation() {
        return dateGranulation;
    }

    public void setDateGranulation(Period dateGranulation) {
        this.dateGranulation = dateGranulation;
    }

    public void setShardUrlRegister(Map<String, Shard> shardUrlRegister) {
        this.shardUrlRegister = shardUrlRegister;
    }

    public Map<String, Shard> getShardUrlRegister() {
        return shardUrlRegister;
    }

    /**
     * Delegates to the refresher, so the result reflects the refresher's most recent refresh.
     */
    @Override
    public List<no.altavia.immensus.configuration.domain.Shard> getTempDownShards(){
        return registerRefresher.getTempDownShards();
    }


    public DateResolutionStrategyRegisterRefresher getRegisterRefresher() {
        return registerRefresher;
    }

    public void setRegisterRefresher(DateResolutionStrategyRegisterRefresher registerRefresher) {
        this.registerRefresher = registerRefresher;
    }

    public DateResolutionStrategyShardRegister getShardRegister() {
        return shardRegister;
    }

    public void setShardRegister(DateResolutionStrategyShardRegister shardRegister) {
        this.shardRegister = shardRegister;
    }
}
