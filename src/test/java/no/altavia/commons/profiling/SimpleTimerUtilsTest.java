/*
 * Checks that SimpleTimerUtils records one TimeBlock per start and stop pair under a timer name,
 * and that a second start while that timer runs adds no block. It also checks that printReport
 * clears the recorded timers: after the first report the single "fetch" entry remains, and only
 * the second report empties the map.
 */
package no.altavia.commons.profiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class SimpleTimerUtilsTest {

	@Test
	public void recordsOneBlockPerStartStopPairAndResetsOnReport() throws Exception {
		SimpleTimerUtils timerUtils = new SimpleTimerUtils();
		timerUtils.start("fetch");
		// A second start while running keeps the first block.
		timerUtils.start("fetch");
		Thread.sleep(5);
		timerUtils.stop("fetch");
		timerUtils.start("fetch");
		timerUtils.stop("fetch");

		List<TimeBlock> blocks = timerUtils.timers.get("fetch");
		assertEquals(2, blocks.size());
		assertNotNull(blocks.get(1).getStopTime());
		// The first block spans the 5 ms sleep, so stop minus start must be at least 5.
		assertTrue(blocks.get(0).getStopTime() - blocks.get(0).getStartTime() >= 5);

		// The timers map is read directly, so this checks the report's effect on shared state
		// rather than its printed output.
		timerUtils.printReport(2);
		assertEquals(1, timerUtils.timers.size());
		timerUtils.printReport(2);
		assertTrue(timerUtils.timers.isEmpty());
	}
}
