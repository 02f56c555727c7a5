/*
 * Builds Shard entities from a server slot, a date range and a type, and labels each one from the
 * slot's host, port and type plus the range's start date. The slot is validated before anything is
 * built, so a rejected slot never yields a partial Shard. The host part of the label comes from a
 * forward and then reverse DNS lookup of the slot's server URL, and falls back to the URL text
 * when lookup fails.
 */
package no.altavia.immensus.configuration.factory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

import no.altavia.commons.core.collections.Range;
import no.altavia.commons.core.utils.DateUtils;
import no.altavia.commons.lang.ExceptionThrowers;
import no.altavia.immensus.configuration.domain.ServerSlot;
import no.altavia.immensus.configuration.domain.Shard;
import no.altavia.immensus.configuration.domain.ShardType;

import org.springframework.stereotype.Component;

/**
 * Creates new Shard entities.
 */
@Component
public class ShardFactoryImpl implements ShardFactory {

    private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Filled in order with host name, port, slot type and start date; %d needs an integer, which
     * the validated non-null port supplies.
     */
    protected static final String SHARD_LABEL_FORMAT = "%s - %d - %s - %s";

    @Override
    public Shard createNewShard(ServerSlot slot, Range<Date> range, ShardType type) {
        // Runs first so that a null slot or a bad port is rejected before any field access.
        validateServerSlot(slot);

        Shard shard = new Shard();
        shard.setServerSlot(slot);

        shard.setToDate(range.getEnd());
        Date fromDate = range.getStart();
        shard.setFromDate(fromDate);

        shard.setType(type);

        // The type part of the label is taken from the slot, not from the type argument.
        String shardLabel = generateShardLabel(slot, fromDate);
        shard.setLabel(shardLabel);

        return shard;
    }

    private String generateShardLabel(ServerSlot slot, Date fromDate) {
        String serverUrl = slot.getServerUrl();
        String hostName = fetchHostName(serverUrl);
        Integer port = slot.getPort();
        ShardType shardType = slot.getType();
        String date = DateUtils.getStringFromDate(fromDate, DEFAULT_DATE_FORMAT);
        String shardLabel = String.format(SHARD_LABEL_FORMAT, hostName, port, shardType, date);
        return shardLabel;
    }

    /**
     * Resolves the text to its first address, takes that address's textual IP, then resolves the
     * IP literal and asks for its host name, which triggers a reverse lookup. On
     * UnknownHostException the trace is printed and the input is returned unchanged, so a value
     * such as one with a scheme prefix comes back as given.
     */
    public String fetchHostName(String url) {
        String hostName = url;
        try {
            InetAddress inetAddress = getFirstInetAddress(url);
            String hostAddress = inetAddress.getHostAddress();
            InetAddress resolvedAddress = getFirstInetAddress(hostAddress);
            hostName = resolvedAddress.getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return hostName;
    }

    private static InetAddress getFirstInetAddress(String hostAddress) throws UnknownHostException {
        // getAllByName either throws or returns at least one address, so index 0 is present
        // whenever this returns.
        InetAddress[] allAddresses = InetAddress.getAllByName(hostAddress);
        return allAddresses[0];
    }

    private void validateServerSlot(ServerSlot slot) {
        String isNullMessage = "Unable to create new Shard. Given ServerSlot was null";
        ExceptionThrowers.iae.throwIfNull(slot, isNullMessage);

        // Only the lower bound is checked, so a port of 0 or -1 is rejected while any positive
        // value passes.
        boolean hasCorrectPortValue = slot.getPort() != null && slot.getPort() > 0;
        ExceptionThrowers.iae
                .throwIfFalse(hasCorrectPortValue,
                        String.format("Given slot was configured with port: '%s'. This is an invalid port value",
                                slot.getPort()));
    }
}
