/*
 * Answers whether the uri repository holds an entry, for one uri or for each of several. Every uri
 * is hashed through SourceUrl, and the hash is looked up with UriRepositoryDao.findById. The dao
 * comes in through its setter, and afterPropertiesSet checks that it is there before the endpoint
 * serves calls.
 */
package no.altavia.ingentia.services;

import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jws.WebService;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.xml.raw.SourceUrl;
import no.altavia.immensus.storage.dao.urirepo.UriRepositoryDao;
import no.altavia.ingentia.services.api.UriRepositoryServiceEndPoint;

import org.springframework.beans.factory.InitializingBean;

/**
 * Web-service endpoint telling which uris the uri repository holds. Entries are keyed by the MD5
 * hex hash of the uri, the hash SourceUrl computes.
 */
@WebService(endpointInterface = "no.altavia.ingentia.services.api.UriRepositoryServiceEndPoint", targetNamespace = "http://api.services.ingentia.altavia.no/", portName = "UriRepositoryServiceEndPointPort", serviceName = "UriRepositoryService")
public class UriRepositoryServiceEndPointImpl implements UriRepositoryServiceEndPoint, InitializingBean {

	private UriRepositoryDao uriRepositoryDao;

	@Override
	public void afterPropertiesSet() throws Exception {
		// Fails at startup when no dao was injected, instead of later with a NullPointerException
		// inside exists.
		Validators.is.notNull(uriRepositoryDao, "The uriRepositoryDao is not set");
	}

	@Override
	public Map<String, Boolean> exists(String... uris) {
		// A LinkedHashMap keeps the uris in the order given. A repeated uri stays one key at its
		// first position, and an empty argument list gives an empty map.
		Map<String, Boolean> existence = new LinkedHashMap<String, Boolean>();
		for (String uri : uris) {
			existence.put(uri, exists(uri));
		}
		return existence;
	}

	@Override
	public boolean exists(String uri) {
		// An entry counts as present only when findById returns non-null; nothing else about it is
		// checked.
		return uriRepositoryDao.findById(hash(uri)) != null;
	}

	private String hash(String uri) {
		SourceUrl sourceUrl = new SourceUrl();
		try {
			sourceUrl.hashUri(uri);
		} catch (NoSuchAlgorithmException e) {
			// Wraps the checked exception in an unchecked one, so exists needs no throws clause.
			throw new IllegalStateException(e);
		}
		return sourceUrl.getUriHash();
	}

	public UriRepositoryDao getUriRepositoryDao() {
		return uriRepositoryDao;
	}

	public void setUriRepositoryDao(UriRepositoryDao uriRepositoryDao) {
		this.uriRepositoryDao = uriRepositoryDao;
	}
}
