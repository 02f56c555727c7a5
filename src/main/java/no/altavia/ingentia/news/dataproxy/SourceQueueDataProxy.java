/*
 * Supplies the backend for the abstract store: each serialized entry is sent to a subsource
 * identified storage queue with its subsource id and document uri. The queue producer is injected
 * by setter and must be present before the first store.
 */
package no.altavia.ingentia.news.dataproxy;

import java.io.IOException;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.immensus.storage.queue.api.SubsourceIdentifiedStorageQueueProducer;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.ingentia.core.crawler.error.DataProxyException;

/**
 * An abstract data proxy that sends the serialized entries, together with
 * their document uri, to the subsource identified storage queue.
 */
abstract public class SourceQueueDataProxy<T extends GeneralMetaThreadEntries, P extends GeneralThreadEntry> 
extends GeneralSubsourceIdentifiedDataProxy<T, P> {
	
	private SubsourceIdentifiedStorageQueueProducer subsourceIdentifiedStorageQueueProducer;
	
	/**
	 * Hides the base class field of the same name; both hold DataProxyException.et.
	 */
	protected static ExceptionThrower<DataProxyException> et = DataProxyException.et;

	/**
	 * The int subsource id is boxed to Long for the producer. An IOException or
	 * DataSerializationException from sending is passed to et.throwNow with a message naming the
	 * failure kind and the original cause.
	 */
	@Override
	protected void store(int subSourceId, String uri, String serialized) throws DataProxyException {
		try {
			getSubsourceIdentifiedStorageQueueProducer().sendToQueue(
					new Long(subSourceId), uri, serialized);
		} catch (IOException e) {
			et.throwNow("An IOException was thrown when sending message to the stageing queue. ", e);
		} catch (DataSerializationException e) {
			et.throwNow("An DataSerializationException was thrown when sending message to the stageing queue. ", e);
		}
	}
	
	/* ################################
	 * 		Spring Context Setters 	
	 */
	
	public void setSubsourceIdentifiedStorageQueueProducer(
			SubsourceIdentifiedStorageQueueProducer subsourceIdentifiedStorageQueueProducer) {
		this.subsourceIdentifiedStorageQueueProducer = subsourceIdentifiedStorageQueueProducer;
	}

	public SubsourceIdentifiedStorageQueueProducer getSubsourceIdentifiedStorageQueueProducer() {
		return subsourceIdentifiedStorageQueueProducer;
	}
}
