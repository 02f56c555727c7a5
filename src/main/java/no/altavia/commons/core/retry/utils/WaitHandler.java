package no.altavia.commons.core.retry.utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simple utility class for keeping track of wait times when a 'business' operation needs to wait
 * for some time before retrying.
 *
 */
public class WaitHandler {
    private Log log = LogFactory.getLog(this.getClass());
    public static final int DEFAULT_WAIT_TIME = 10000;
    private long currentWaitTime = DEFAULT_WAIT_TIME;
    private int numberOfTimesWaited = 0;


    /**
     * Waits for the entire time currently registered. Increases the wait time before actually
     * waiting next time.
     */
    public void waitNow() {
        try {
            log.info(String.format("Waiting %d ms before retrying...", currentWaitTime));
            Thread.sleep(currentWaitTime);
            // Counted only when the full sleep finished; an interrupt skips the count but still
            // grows the wait.
            numberOfTimesWaited++;
        } catch (InterruptedException e) {
            log.warn("Interrupted while waiting to retry GNIP API processing. If you explicitly called a shutdown on the JVM you may ignore this message.");
            Thread.currentThread().interrupt();
        }

        // The wait grows after every call, even an interrupted one, with no upper bound: 10000,
        // 15000, then 22500 ms.
        currentWaitTime = (long) (currentWaitTime * 1.5);
    }

    /**
     * Resets the wait time to the default value and the number of times waited to zero.
     */
    public void reset() {
        // Restores the starting point of the 1.5x growth sequence.
        currentWaitTime = DEFAULT_WAIT_TIME;
        numberOfTimesWaited = 0;
    }

    public long getCurrentWaitTime() {
        return currentWaitTime;
    }

    public void setCurrentWaitTime(long currentBehaviourWaitTime) {
        this.currentWaitTime = currentBehaviourWaitTime;
    }


    public int getNumberOfTimesWaited() {
        return numberOfTimesWaited;
    }

    public void setNumberOfTimesWaited(int numberOfTimesWaited) {
        this.numberOfTimesWaited = numberOfTimesWaited;
    }

}
