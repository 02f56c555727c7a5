/*
 * Maps a Date to a shard ID by formatting it with a pattern chosen from the date granulation and
 * looking that text up in the shard register. It also maps a shard ID to its URL through the URL
 * register. Both lookups first ask the refresher to reload, so they read whatever the refresher
 * last put into the two maps. initialize must run before any selection, because it creates the
 * per-thread formatters that selectShardForCriteria and setDateFormatter rely on.
 */
package no.altavia.commons.sharding.search.strategies.selection;

import com.google.common.base.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.core.utils.Period;
import no.altavia.commons.sharding.exceptions.NoUrlForShardException;

import org.apache.commons.lang.StringUtils;

/**
 * Selects a single shard for a given date by formatting the date with the configured granulation and looking the result up in the shard register.
 */
public class DateSelectionStrategy implements SearchShardSelectionStrategy<Date> {

    private Map<String, String> shardRegister;

    private Map<String, String> shardUrlRegister;

    private DateSelectionStrategyRegisterRefresher refresher;

    private Period dateGranulation = Period.DAY;

    /**
     * One SimpleDateFormat per thread, because SimpleDateFormat is not thread-safe; the field
     * stays null until initialize runs.
     */
    private ThreadLocal<SimpleDateFormat> dateFormatter;

    /**
     * {@inheritDoc}
     */
    @Override
    public String lookupUrlForShardId(String shardId) {
        refresher.refreshRegisters();
        String url = shardUrlRegister.get(shardId);
        // A missing ID and an ID mapped to an empty or whitespace-only URL both end in
        // NoUrlForShardException.
        if (!StringUtils.isBlank(url)) {
            return url;
        } else {
            throw new NoUrlForShardException("No URL was found for shard ID '{0}'.", shardId);
        }
    }

    /**
     * The criteria must not be null.
     */
    @Override
    public String selectShardForCriteria(Date criteria) {
        Preconditions.checkNotNull(criteria, "Criteria cannot be null.");
        refresher.refreshRegisters();
        // The key must equal one the refresher wrote using the same granulation, or the lookup
        // below finds nothing.
        String dateKey = dateFormatter.get().format(criteria);

        String shardId = shardRegister.get(dateKey);
        // An absent or blank mapping fails with IllegalArgumentException, naming the key that had
        // no shard.
        Preconditions.checkArgument(!StringUtils.isBlank(shardId), "No shard mapping found for %s.", dateKey);
        return shardId;
    }

    /**
     * Replaces the formatter only for the calling thread, while other threads keep their own;
     * initialize must have run first.
     */
    void setDateFormatter(SimpleDateFormat dateFormatter) {
        this.dateFormatter.set(dateFormatter);
    }

    @Override
    public void incrementShardSize(String shardId) {
        // intentionally left blank
    }

    @Override
    public void incrementShardSize(String shardId, int incrementBy) {
        // intentionally left blank
    }

    @Override
    public void initialize() {
        dateFormatter = new ThreadLocal<SimpleDateFormat>() {
            @Override
            protected SimpleDateFormat initialValue() {
                // Runs on each thread's first get and reads dateGranulation at that moment, so a
                // later setDateGranulation still affects threads that have not formatted yet.
                return new SimpleDateFormat(DateUtils.getDatePatternForPeriod(dateGranulation));
            }
        };

    }

    public Period getDateGranulation() {
        return dateGranulation;
    }

    public void setDateGranulation(Period dateGranulation) {
        this.dateGranulation = dateGranulation;
    }

    public Map<String, String> getShardRegister() {
        return shardRegister;
    }

    public void setShardRegister(Map<String, String> shardRegister) {
        this.shardRegister = shardRegister;
    }

    public Map<String, String> getShardUrlRegister() {
        return shardUrlRegister;
    }

    public void setShardUrlRegister(Map<String, String> shardUrlRegister) {
        this.shardUrlRegister = shardUrlRegister;
    }

    @Override
    public Long getLastRefreshTime() {
        // Milliseconds since the epoch of the last reload, or 0 before the first one.
        return refresher.getLastLoadTime();
    }

    public DateSelectionStrategyRegisterRefresher getRefresher() {
        return refresher;
    }

    public void setRefresher(DateSelectionStrategyRegisterRefresher refresher) {
        this.refresher = refresher;
    }

}
