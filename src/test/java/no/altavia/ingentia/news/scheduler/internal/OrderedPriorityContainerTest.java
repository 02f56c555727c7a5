/*
 * Checks that OrderedPriorityContainer hands out each added job only once: two different jobs come
 * out, then null once the container is empty. job() wraps a loopback URL in a NewsCrawlerResource
 * carrying transformation_type metadata.
 */
package no.altavia.ingentia.news.scheduler.internal;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.httpclient.URI;
import org.junit.Test;

public class OrderedPriorityContainerTest {

	@Test
	public void eachJobWithoutThreadIsHandedOutOnce() throws Exception {
		OrderedPriorityContainer container = new OrderedPriorityContainer();
		container.addJob(job("http://127.0.0.1/a.html"));
		container.addJob(job("http://127.0.0.1/b.html"));

		CustomCrawlerJob first = container.getJob();
		CustomCrawlerJob second = container.getJob();

		assertNotSame(first, second);
		assertNull(container.getJob());
	}

	private static CustomCrawlerJob job(String url) throws Exception {
		NewsCrawlerResource resource = new NewsCrawlerResource();
		// false tells the commons-httpclient URI that the string is not already escaped.
		resource.setUrl(new URI(url, false));
		Map<String, Object> meta = new HashMap<String, Object>();
		// Every resource gets the same transformation_type value, 0.
		meta.put("transformation_type", Integer.valueOf(0));
		resource.setMetaDataField(meta);
		CustomCrawlerJob job = new CustomCrawlerJob();
		job.setCrawlerResource(resource);
		return job;
	}
}
