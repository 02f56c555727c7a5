/*
 * Contract for named start/stop timers with periodic report logging.
 */
package no.altavia.commons.profiling;

public interface TimerUtils {

    public void start(String timerName);
    public void stop(String timerName);
    public void printReport(Integer numberOfInsertsBetweenEachLogPrintOut);
}
