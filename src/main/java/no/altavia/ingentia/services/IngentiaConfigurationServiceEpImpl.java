/*
 * Each fast-crawl operation forwards its arguments unchanged and rethrows any
 * GlobalConfigException with the same message and with the original as its cause. The enable and
 * disable operations share one helper that reads the current flag before writing the new one.
 * updateSubSourceWithUrl goes straight to the source service, and both services are set through
 * setters before afterPropertiesSet checks them.
 */
package no.altavia.ingentia.services;

import java.util.Date;

import javax.jws.WebService;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.services.api.GlobalConfigException;
import no.altavia.ingentia.services.api.IngentiaConfigurationException;
import no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp;
import no.altavia.ingentia.services.api.IngentiaFastCrawlConfigurationService;
import no.altavia.ingentia.services.api.SourceConfigurationService;

import org.springframework.beans.factory.InitializingBean;

/**
 * Web-service endpoint of the fast-crawl and source configuration; every call goes to
 * IngentiaFastCrawlConfigurationService or SourceConfigurationService. A GlobalConfigException
 * is reported as IngentiaConfigurationException, or, for shouldFullCrawl, which declares none, as
 * IllegalStateException.
 */
@WebService(endpointInterface = "no.altavia.ingentia.services.api.IngentiaConfigurationServiceEp", targetNamespace = "http://api.services.ingentia.altavia.no/", portName = "IngentiaConfigurationServiceEpPort", serviceName = "IngentiaConfigurationService")
public class IngentiaConfigurationServiceEpImpl implements IngentiaConfigurationServiceEp, InitializingBean {

	private IngentiaFastCrawlConfigurationService fastCrawlConfigurationService;
	private SourceConfigurationService sourceConfigurationService;

	/**
	 * Checks both injected services with Validators.is.notNull, each with a message that names the
	 * missing field.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(fastCrawlConfigurationService, "The fastCrawlConfigurationService is not set");
		Validators.is.notNull(sourceConfigurationService, "The sourceConfigurationService is not set");
	}

	/**
	 * Both arguments go on as given; a null sourceId or level is left to the service.
	 */
	@Override
	public void updateFastCrawlerLevel(Long sourceId, Integer level) throws IngentiaConfigurationException {
		try {
			fastCrawlConfigurationService.getGlobalConfigAndUpdateFastCrawlLevelToCrawl(sourceId, level);
		} catch (GlobalConfigException e) {
			throw new IngentiaConfigurationException(e.getMessage(), e);
		}
	}

	@Override
	public Boolean shouldFullCrawl(Long sourceId) {
		try {
			return fastCrawlConfigurationService.shouldFullCrawl(sourceId);
		} catch (GlobalConfigException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * The full-crawl time is this server's clock at the moment of the call, not a time sent by the
	 * caller.
	 */
	@Override
	public void reportFullCrawl(Long sourceId) throws IngentiaConfigurationException {
		try {
			fastCrawlConfigurationService.getGlobalConfigAndUpdateLastFullCrawledTime(sourceId, new Date());
		} catch (GlobalConfigException e) {
			throw new IngentiaConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * Does the same read as the helper below, but writes nothing.
	 */
	@Override
	public boolean isFastCrawlEnabled(Long sourceId) throws IngentiaConfigurationException {
		try {
			return fastCrawlConfigurationService.isFastCrawlEnabled(sourceId);
		} catch (GlobalConfigException e) {
			throw new IngentiaConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * Returns the state before this call, not the new one; on a source that was disabled it
	 * returns false.
	 */
	@Override
	public boolean enableFastCrawler(Long sourceId) throws IngentiaConfigurationException {
		return setFastCrawlEnabledAndReturnOldValue(sourceId, true);
	}

	/**
	 * Likewise returns the earlier state, so true means fast crawl was on before the call.
	 */
	@Override
	public boolean disableFastCrawler(Long sourceId) throws IngentiaConfigurationException {
		return setFastCrawlEnabledAndReturnOldValue(sourceId, false);
	}

	/**
	 * Reads the flag and then writes it in two separate service calls. If the read throws, nothing
	 * is written; if the write throws, the value read is not returned.
	 */
	private boolean setFastCrawlEnabledAndReturnOldValue(Long sourceId, boolean enable) throws IngentiaConfigurationException {
		try {
			boolean wasEnabled = fastCrawlConfigurationService.isFastCrawlEnabled(sourceId);
			fastCrawlConfigurationService.setFastCrawlEnabledOnSource(sourceId, enable);
			return wasEnabled;
		} catch (GlobalConfigException e) {
			throw new IngentiaConfigurationException(e.getMessage(), e);
		}
	}

	/**
	 * No exception mapping here, so whatever the source service throws passes out unchanged.
	 */
	@Override
	public boolean updateSubSourceWithUrl(Long subSourceId, String url) {
		return sourceConfigurationService.updateSubSourceWithUrl(subSourceId, url);
	}

	public IngentiaFastCrawlConfigurationService getFastCrawlConfigurationService() {
		return fastCrawlConfigurationService;
	}

	/**
	 * This setter and the one below supply the two services that afterPropertiesSet checks.
	 */
	public void setFastCrawlConfigurationService(IngentiaFastCrawlConfigurationService fastCrawlConfigurationService) {
		this.fastCrawlConfigurationService = fastCrawlConfigurationService;
	}

	public SourceConfigurationService getSourceConfigurationService() {
		return sourceConfigurationService;
	}

	public void setSourceConfigurationService(SourceConfigurationService sourceConfigurationService) {
		this.sourceConfigurationService = sourceConfigurationService;
	}
}
