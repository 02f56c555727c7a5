package no.altavia.ingentia.services;

import java.util.ArrayList;
import java.util.List;

import javax.jws.WebService;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.services.api.IngentiaPageRepoService;
import no.altavia.ingentia.services.api.IngentiaSeedServiceEp;

import org.springframework.beans.factory.InitializingBean;

/**
 * Web-service endpoint of the crawl seeds. The seed urls of a sub-source are the page dump urls
 * of its unvisited page repository rows.
 */
@WebService(endpointInterface = "no.altavia.ingentia.services.api.IngentiaSeedServiceEp", targetNamespace = "http://api.services.ingentia.altavia.no/", portName = "IngentiaSeedServiceEpPort", serviceName = "IngentiaSeedService")
public class IngentiaSeedServiceEpImpl implements IngentiaSeedServiceEp, InitializingBean {

	private IngentiaPageRepoService ingentiaPageRepoService;

	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(ingentiaPageRepoService, "The ingentiaPageRepoService is not set");
	}

	/**
	 * Nothing in the system stores urls to ignore for a main source, so the list is always empty.
	 */
	@Override
	public List<String> getIgnoredUrlsForMainSource(Long sourceId) {
		return new ArrayList<String>();
	}

	@Override
	public List<String> getSeedUrlsForSubSource(Long subSourceId) {
		return ingentiaPageRepoService.getJavaScriptUrlsForSubsource(subSourceId);
	}

	public IngentiaPageRepoService getIngentiaPageRepoService() {
		return ingentiaPageRepoService;
	}

	public void setIngentiaPageRepoService(IngentiaPageRepoService ingentiaPageRepoService) {
		this.ingentiaPageRepoService = ingentiaPageRepoService;
	}
}
