/*
 * Builds an executor with a one-entry behaviour register and a NewsCrawlerStrategy, gives it a
 * single config, and checks by identity which config the registered behaviour ends up holding.
 */
package no.altavia.ingentia.news;

import static org.junit.Assert.assertSame;

import java.util.Collections;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.news.behaviours.HtmlCleanerBehaviour;
import no.altavia.ingentia.news.config.HtmlCleanerBehaviourConfig;

import org.junit.Test;

public class ZoneBehaviourExecutorTest {

	/**
	 * A job's behaviour config whose id carries surrounding white space (as read from an indented
	 * configuration file) reconfigures the behaviour registered under the trimmed id.
	 */
	@Test
	public void aBehaviourIdWithWhiteSpaceConfiguresTheRegisteredBehaviour() throws Exception {
		ZoneBehaviourExecutor executor = new ZoneBehaviourExecutor();
		executor.setCustomCrawler(new NewsCrawlerStrategy());
		HtmlCleanerBehaviour behaviour = new HtmlCleanerBehaviour();
		// The register key is the bare id. The config's padded id must resolve to it.
		executor.setBehavioursRegister(Collections.<String, CustomCrawlerBehaviour> singletonMap("htmlCleanerBehaviour", behaviour));

		HtmlCleanerBehaviourConfig config = new HtmlCleanerBehaviourConfig();
		// A newline and two tabs before the id and a space after it.
		config.setBehaviourId("\n\t\thtmlCleanerBehaviour ");
		config.setZoneId("PRE_REQUEST");
		executor.configureRegisteredBehaviours(Collections.<CustomCrawlerBehaviourConfig> singletonList(config));

		// assertSame requires the very same object, so a copy of the config would fail.
		assertSame(config, behaviour.getCustomCrawlerBehaviourConfig());
	}
}
