/*
 * Measures wall-clock time per named timer by accumulating repeated start/stop pairs and logging
 * the totals periodically. start appends a new TimeBlock unless the newest one is still running,
 * and stop closes the newest block of an existing timer. printReport counts its own calls, and on
 * every interval-th call it logs each timer's summed durations and then discards all timers.
 * Failures are logged as warnings rather than thrown.
 */
package no.altavia.commons.profiling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SimpleTimerUtils implements TimerUtils {

    Log log = LogFactory.getLog(getClass());

    /**
     * Maps each timer name to its blocks in call order, so the newest block is always the last
     * element.
     */
    Map<String, List<TimeBlock>> timers = new HashMap<String, List<TimeBlock>>();
    int counter = 0;

    @Override
    public void start(String timerName) {
        try {

            List<TimeBlock> timer = getTimerOrCreateNew(timerName);
            TimeBlock timeBlock = getNewestTimeBlock(timer);

            // A block that was started but not stopped refuses a second start, so repeated starts
            // of the same name never overlap.
            if (!isReadyToStartNewTimer(timeBlock)) {
                log.warn(String.format("Timer with name '%s' has already started!", timerName));
                return;
            }

            Long currentTime = System.currentTimeMillis();
            timer.add(TimeBlock.instance(currentTime));

        } catch (Exception e) {
            log.warn("A problem has occurred when starting the timer.");
            e.printStackTrace();
        }
    }

    @Override
    public void stop(String timerName) {
        try {

            Long currentTime = System.currentTimeMillis();
            // Unlike start, stop never creates a timer, so an unknown name only logs a warning.
            List<TimeBlock> timer = timers.get(timerName);
            if (timer == null) {
                log.warn(String.format("No timer with name '%s' has been started", timerName));
                return;
            }

            TimeBlock timeBlock = getNewestTimeBlock(timer);
            if (timeBlock.getStopTime() == null) {
                timeBlock.setStopTime(currentTime);
            } else {
                log.warn(String.format("Timer with name '%s' was found, but it has already been stopped!", timerName));
            }
        } catch (Exception e) {
            log.warn("A problem has occurred when stopping the timer.");
            e.printStackTrace();
        }
    }

    @Override
    public void printReport(Integer interval) {

        try {
            // The pre-increment makes the report fire on the interval-th call: with interval 3,
            // calls 1 and 2 do nothing and call 3 logs and resets. An interval of zero throws
            // ArithmeticException, which the catch below only logs.
            if (++counter % interval == 0) {
                Set<Entry<String, List<TimeBlock>>> entrySet = timers.entrySet();
                Iterator<Entry<String, List<TimeBlock>>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Entry<String, List<TimeBlock>> entry = iterator.next();
                    printReportForEntry(entry);
                }
                // This replaces the whole map, so running blocks are dropped and a later stop for
                // them finds no timer.
                reset();
            }
        } catch (Exception e) {
            log.warn("A problem has occurred when printing the timer report.");
            e.printStackTrace();
        }

    }

    private void reset() {
        counter = 0;
        timers = new HashMap<String, List<TimeBlock>>();
    }

    private void printReportForEntry(Entry<String, List<TimeBlock>> entry) {
        String timerName = entry.getKey();
        List<TimeBlock> timeBlocks = entry.getValue();
        Long totalTime = calculateTotalTime(timeBlocks);
        log.info(String.format("Total time %s:\t%d", timerName, totalTime));
    }

    private Long calculateTotalTime(List<TimeBlock> timeBlocks) {

        Long totalTime = 0l;
        for (TimeBlock timeBlock : timeBlocks) {

            Long stopTime = timeBlock.getStopTime();
            Long startTime = timeBlock.getStartTime();

            // Running blocks are skipped: blocks 100–150 and 200–(running) give a total of 50.
            if (stopTime == null || startTime == null) {
                log.warn("Timer was not stopped properly the last time, entry will not be included in total time");
                continue;
            }

            totalTime += stopTime - startTime;
        }

        return totalTime;
    }

    private TimeBlock getNewestTimeBlock(List<TimeBlock> timer) {
        int size = timer.size();
        TimeBlock timeBlock = null;
        if (size > 0) {
            timeBlock = timer.get(size - 1);
        }
        return timeBlock;
    }

    private List<TimeBlock> getTimerOrCreateNew(String timerName) {
        List<TimeBlock> timer = timers.get(timerName);
        if (timer == null) {
            timer = new ArrayList<TimeBlock>();
            timers.put(timerName, timer);
        }
        return timer;
    }

    private boolean isReadyToStartNewTimer(TimeBlock timeBlock) {
        // A start is refused only when the newest block has a start time but no stop time; having
        // no block, or a stopped block, allows a new one.
        boolean canNotStart = timeBlock != null && timeBlock.getStartTime() != null && timeBlock.getStopTime() == null;
        return !canNotStart;
    }

}
