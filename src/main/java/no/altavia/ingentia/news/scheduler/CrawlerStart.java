package no.altavia.ingentia.news.scheduler;

import no.altavia.ingentia.core.crawler.CustomCrawler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the crawler of the crawler context for one agent service: seeds the scheduler from the
 * URL server and runs the strategy, job after job, until the URL server has no more jobs.
 *
 * java ... no.altavia.ingentia.news.scheduler.CrawlerStart agentService
 */
public class CrawlerStart {

	public static final String CRAWLER_CONTEXT = "no/altavia/ingentia/news/contexts/ingentia-crawler-context.xml";

	private static final Logger log = LoggerFactory.getLogger(CrawlerStart.class);

	public static void main(String[] args) throws CustomCrawlerException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CRAWLER_CONTEXT);
		try {
			run(context, args[0]);
		} finally {
			context.close();
		}
		// the RabbitMQ client's threads of the data proxy are not daemons and nothing in the context stops them
		System.exit(0);
	}

	/**
	 * @return the number of jobs crawled
	 */
	public static int run(ApplicationContext context, String agentService) throws CustomCrawlerException {
		UrlServerServiceScheduler scheduler = context.getBean(UrlServerServiceScheduler.class);
		CustomCrawler crawler = context.getBean(CustomCrawler.class);
		int jobs = 0;
		scheduler.seedScheduler(agentService);
		while (scheduler.getPriorityJobContainer().getTotalQueueSize() > 0) {
			crawler.run();
			jobs++;
			scheduler.seedScheduler(agentService);
		}
		log.info("The URL server has no more jobs for {}; {} jobs crawled", agentService, jobs);
		return jobs;
	}
}
