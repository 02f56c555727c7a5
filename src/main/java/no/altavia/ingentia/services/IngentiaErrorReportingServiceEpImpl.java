/*
 * Handles one web-service call per error report, checks its single dependency at initialisation
 * and returns the service's Boolean result unchanged.
 */
package no.altavia.ingentia.services;

import javax.jws.WebService;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.services.api.IngentiaErrorReportingService;
import no.altavia.ingentia.services.api.IngentiaErrorReportingServiceEp;
import no.altavia.ingentia.services.transferobjects.ErrorData;

import org.springframework.beans.factory.InitializingBean;

/**
 * Web-service endpoint of the error reporting service; unpacks ErrorData and hands the fields to
 * IngentiaErrorReportingService in its own parameter order.
 */
@WebService(endpointInterface = "no.altavia.ingentia.services.api.IngentiaErrorReportingServiceEp", targetNamespace = "http://api.services.ingentia.altavia.no/", portName = "IngentiaErrorReportingServiceEpPort", serviceName = "IngentiaErrorReportingService")
public class IngentiaErrorReportingServiceEpImpl implements IngentiaErrorReportingServiceEp, InitializingBean {

	private IngentiaErrorReportingService ingentiaErrorReportingService;

	@Override
	public void afterPropertiesSet() throws Exception {
		Validators.is.notNull(ingentiaErrorReportingService, "The ingentiaErrorReportingService is not set");
	}

	/**
	 * The order differs: the endpoint takes sourceId before url, and the service takes url before
	 * sourceId. data must not be null, because its getters run before the service is called, and a
	 * null ErrorData fails with NullPointerException.
	 */
	@Override
	public Boolean reportError(Long sourceId, String url, ErrorData data) {
		return ingentiaErrorReportingService.reportError(url, sourceId, data.getDataDump(), data.getErrorMessage(), data.getOriginatingQueue());
	}

	public IngentiaErrorReportingService getIngentiaErrorReportingService() {
		return ingentiaErrorReportingService;
	}

	/**
	 * Supplies the service that afterPropertiesSet checks; a call made before it is set would
	 * dereference null.
	 */
	public void setIngentiaErrorReportingService(IngentiaErrorReportingService ingentiaErrorReportingService) {
		this.ingentiaErrorReportingService = ingentiaErrorReportingService;
	}
}
