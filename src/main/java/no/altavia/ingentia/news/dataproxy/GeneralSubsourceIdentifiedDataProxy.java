/*
 * Turns a crawler job's thread entries into stored documents. sendData checks the job, reads the
 * subsource id from the NewsCrawlerResource and checks the entries, then runs the before hook,
 * stores each entry and runs the after hook. Each entry is serialized by the injected
 * ObjectSerializer and passed with its document uri to the abstract three-argument store.
 * Subclasses supply the uri builders and both hooks. An exception from any entry stops the loop,
 * so later entries and the after hook are skipped.
 */
package no.altavia.ingentia.news.dataproxy;

import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.SerializationException;
import no.altavia.commons.lang.ClassUtils;
import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.lang.Validators;
import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.validation.GeneralThreadValidator;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerDataProxy;
import no.altavia.ingentia.core.crawler.error.DataProxyException;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

/**
 * Base data proxy that validates the received thread entries, creates a
 * document uri for each entry and stores the serialized entry for the
 * subsource of the job.
 * 
 * @param <T>
 */
abstract public class GeneralSubsourceIdentifiedDataProxy<T extends GeneralMetaThreadEntries, P extends GeneralThreadEntry> implements CustomCrawlerDataProxy {
	
	/** The Object Serializer. */
	private ObjectSerializer objectSerializer;
	
	/**
	 * Shared thrower for the DataProxyException checks below; SourceQueueDataProxy declares a
	 * field with the same name and value that hides this one.
	 */
	protected static ExceptionThrower<DataProxyException> et = DataProxyException.et;
	
	/**
	 * Each entry's document uri is derived from the entry itself. For example, an entry whose root
	 * post is empty but has comments c1 and c2 is stored under the uri built from c1.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void sendData(CustomCrawlerJob job, Object dataObjects)
			throws DataProxyException {
		Validators.is.notNull(job, CustomCrawlerJob.class);
		Validators.is.notNull(job.getCrawlerResource(), NewsCrawlerResource.class);
		
		int subSourceId = retrieveSubSourceId(job);
		T validatedDataObjects = getAsValidatedThreadEntries(dataObjects, job);
		
		doOperationsBeforeStorage(job, validatedDataObjects);
		
		for(P threadEntry : (P[]) validatedDataObjects.getGeneralThreadEntries()) {
			storeThreadAndComments(job, subSourceId, threadEntry);
		}
		
		// Reached only when every entry was stored without an exception.
		doOperationsAfterStorage(job, validatedDataObjects);
	}
	
	abstract protected void doOperationsAfterStorage(CustomCrawlerJob job, T validatedDataObjects)
			throws DataProxyException;
	
	abstract protected void doOperationsBeforeStorage(CustomCrawlerJob job, T validatedDataObjects)
			throws DataProxyException;

	private int retrieveSubSourceId(CustomCrawlerJob job) {
		NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) job.getCrawlerResource();
		int subSourceId = newsCrawlerResource.getSubSource().getSubsourceid();
		return subSourceId;
	}

	/**
	 * Stores every entry under the caller's identificator instead of a derived document uri, so no
	 * root post check is done. When there is more than one entry, all of them share that uri.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void sendData(CustomCrawlerJob job, Object dataObjects, String identificator)
			throws DataProxyException {
		validateInput(job, identificator);
		int subSourceId = retrieveSubSourceId(job);
		T posts = getAsValidatedThreadEntries(dataObjects, job);
		
		doOperationsBeforeStorage(job, posts);
		
		for(P post : (P[]) posts.getGeneralThreadEntries()) {
			store(subSourceId, post, identificator, job);
		}
		
		doOperationsAfterStorage(job, posts);
	}

	/**
	 * Rejects a null or empty identificator with a DataProxyException; the job checks run first.
	 */
	private void validateInput(CustomCrawlerJob job, String identificator)
			throws DataProxyException {
		Validators.is.notNull(job, CustomCrawlerJob.class);
		Validators.is.notNull(job.getCrawlerResource(), NewsCrawlerResource.class);
		
		String message = "The data object tried to be sent to storage service was not valid.";
		
		et.throwIfNull(identificator, message, job);
		et.throwIfEmpty(identificator, message, job);
	}

	protected void storeThreadAndComments(CustomCrawlerJob job,
			int subSourceId, P blogPost) throws DataProxyException {
		// - Create a document uri based on the main post, or on the first comment if the main post is empty
		String message = "The data object tried to be sent to storage service was not valid.";
		

		/** 
		 * Create a dummy validator and use the isGeneralThreadEmpty method
		 * to find out whether the root post is empty,
		 * note that this applies to all descendents of {@link GeneralThreadEntry}.
		 */
		GeneralThreadValidator<T, P> generalThreadValidator = createDummyValidator();
		// An empty root post means the uri must come from the first comment instead of the main
		// post.
		boolean isMissingRootPost = generalThreadValidator.isGeneralThreadEmpty(blogPost);
		String uri = retrieveBufferDocumentUri(job, blogPost, isMissingRootPost);
		
		// A builder that returns null or an empty uri fails here, before anything is serialized or
		// sent.
		et.throwIfNull(uri, message, job);
		et.throwIfEmpty(uri, message, job);
		
		store(subSourceId, blogPost, uri, job);
	}

	private String retrieveBufferDocumentUri(CustomCrawlerJob job, P blogPost,
			boolean isMissingRootPost) throws DataProxyException {
		String uri = isMissingRootPost ?
				createDocumentUriFromComments(blogPost, job) :
				createDocumentUriFromMainPost(blogPost, job);
		return uri;
	}

	/**
	 * Creates a dummy validator that can be used 
	 * to test elements contained by extending classes of {@link GeneralThreadEntry}.
	 */
	private GeneralThreadValidator<T, P> createDummyValidator() {
		// Only isGeneralThreadEmpty is needed, so the validation hooks are left empty; a new
		// instance is made for each entry.
		GeneralThreadValidator<T, P> generalThreadValidator = new GeneralThreadValidator<T, P>() {

			@Override
			protected void abstractValidateSubEntry(P rootEntry,
					GeneralThreadComment subEntry, boolean emptyPost,
					HtmlThreadTransformationBehaviourConfig config,
					List<FieldError> errors, boolean allowEmptySubject) {
			}

			@Override
			public boolean isConcreteElementsEmpty(P post) {
				// A post with null or zero-length tags reports its concrete elements as empty; how
				// that affects isGeneralThreadEmpty is decided by GeneralThreadValidator.
				return post.getTags() == null || 
						post.getTags().length == 0; 
			}

			@Override
			protected void validateAfterPostValidation(P post,
					HtmlThreadTransformationBehaviourConfig config,
					List<FieldError> errors, boolean emptyPost) {
			}

			@Override
			protected void validateConcretePostElements(P post,
					HtmlThreadTransformationBehaviourConfig config,
					List<FieldError> errors) {
			}};
		return generalThreadValidator;
	}

	/**
	 * Both sendData paths reach storage through this method, so a subclass override applies to
	 * each entry of either path.
	 */
	protected void store(int subSourceId, P blogPost, String uri, CustomCrawlerJob job)
			throws DataProxyException {

		// Serialize the blog post and send it to the queue
		String serialized = serialize(blogPost);
		store(subSourceId, uri, serialized);
	}

	/**
	 * Requires setObjectSerializer to have been called; a SerializationException is rethrown as a
	 * DataProxyException naming the entry's class.
	 */
	protected String serialize(P post) throws DataProxyException {
		try {
			String serialized = objectSerializer.serialize(post);

			return serialized;
		} catch (SerializationException e) {
			throw et.createS(e, "An error occured while serializing %s entry", post.getClass().getName());
		}
	}

	/**
	 * Backend hook that receives the subsource id, document uri and serialized text of one entry.
	 */
	abstract protected void store(int subSourceId, String uri, String serialized)
			throws DataProxyException;
	
	/**
	 * Rejects null input, casts it to T, and throws a DataProxyException when the entries array is
	 * null or has no elements, so a collection with zero entries never reaches the hooks.
	 */
	@SuppressWarnings("unchecked")
	private T getAsValidatedThreadEntries(Object dataObjects, CustomCrawlerJob job) throws DataProxyException {
		Validators.ia.notNull(dataObjects);
		T threadEntries = (T) dataObjects;
		P[] threadEntriesArray = (P[]) threadEntries.getGeneralThreadEntries();
		
		et.throwIfTrue(
				threadEntriesArray == null || threadEntriesArray.length == 0,
				String.format("No %ss contained in the data object.", ClassUtils.sn(GeneralThreadEntries.class)),
				job);
		
		return threadEntries;
	}
	
	/* ##########################
	 * 		Abstract Methods 	
	 */
	
	/**
	 * Creates the document uri from the uri of the first comment.
	 */
	abstract protected String createDocumentUriFromComments(P mainPost, CustomCrawlerJob job) throws DataProxyException;
	
	/**
	 * Creates the document uri from the uri of the main post.
	 */
	abstract protected String createDocumentUriFromMainPost(P mainPost, CustomCrawlerJob job);
	
	/* ################################
	 * 		Spring Context Setters 	
	 */
	
	public void setObjectSerializer(ObjectSerializer objectSerializer) {
		this.objectSerializer = objectSerializer;
	}
}
