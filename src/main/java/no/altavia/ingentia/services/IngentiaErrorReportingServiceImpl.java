/*
 * Keeps a repository of errors per URL and moves entries through a status flow of not reported,
 * then unresolved, then resolved. reportError purges resolved entries and then stores a new entry
 * only when none exists for the URL, so a repeated report of one URL keeps the first entry. The
 * mail job loads not-reported entries, mails them and marks them unresolved.
 * getAllUrlsHeldUpByTheErrorRepoForSource lists the unresolved URLs of a source.
 * rePublishResolvedMessages sends resolved entries back to their originating queue.
 */
package no.altavia.ingentia.services;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.altavia.commons.lang.Validators;
import no.altavia.domain.errorrepo.api.ErrorRepo;
import no.altavia.domain.errorrepo.dao.ErrorRepoDao;
import no.altavia.immensus.storage.queue.exception.DataSerializationException;
import no.altavia.immensus.storage.queue.impl.producer.HttpPropertyStorageQueueProducer;
import no.altavia.ingentia.services.api.EmailSenderService;
import no.altavia.ingentia.services.api.IngentiaErrorReportingService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps one error entry per URL, mails the unreported ones and sends resolved ones back to their
 * original queue. Each call runs in a transaction of the error repository's transaction manager,
 * so the DAO's sessions are bound to it and released.
 */
@Transactional("repositoryTransactionManager")
public class IngentiaErrorReportingServiceImpl implements InitializingBean, IngentiaErrorReportingService {

	/**
	 * The single %s is the subject's only format slot; the shown EmailSenderServiceImpl fills it
	 * with the current time.
	 */
	public static final String INGENTIA_ERROR_SUBJECT = "[IngentiaErrorReportingService %s] Multiple or a single source have reported errors to the error repo";

	private ErrorRepoDao errorRepoDao;
	private EmailSenderService emailSenderService;

	private Log log = LogFactory.getLog(IngentiaErrorReportingServiceImpl.class);

	private HttpPropertyStorageQueueProducer queueProducer;

	@Override
	public void afterPropertiesSet() throws Exception {
		// Only the DAO and the email service are checked at startup; queueProducer is not among
		// them.
		validateState();

	}

	private void validateState() {
		Validators.is.notNull(errorRepoDao);
		Validators.is.notNull(emailSenderService);

	}

	@Override
	public boolean reportError(String url, Long sourceId, String pageDump, String errorMessage, String originatingQueue) {

		// The purge runs before the existence check, so a URL whose only entry was resolved gets a
		// fresh entry.
		deleteAllResolvedIssues();

		// The returned flag is true when no entry for the URL exists.
		boolean existingErrorRepoDoesNotExist = isThereAnExistingErrorRepoAssignedToThisUrl(url);

		ifExistingErrorDoesNotExistsCreateNewErrorRepoAndPersist(url, sourceId, pageDump, errorMessage, existingErrorRepoDoesNotExist, originatingQueue);
		// The result is always true; failures reach the caller only as exceptions.
		return true;

	}

	public void rePublishResolvedMessages() {
		List<ErrorRepo> fixedErrors = errorRepoDao.getAllIdsWithRepoStatusAndOriginatingFromQueue(ErrorRepo.ERROR_STATUS_RESOLVED);

		for (ErrorRepo errorRepo : fixedErrors) {
			// The one shared producer is re-pointed at each entry's originating queue, so the name
			// has to be set right before every send.
			queueProducer.setQueueName(errorRepo.getOriginatingQueueName());
			try {
				queueProducer.sendToQueue(errorRepo.getSourceId(), errorRepo.getUrl(), errorRepo.getPageDump());
				// The entry is deleted only after a successful send. On either caught exception it
				// stays for a later run, and the loop moves on to the next entry.
				errorRepoDao.delete(errorRepo);
			} catch (IOException e) {
				log.error("Cannot republish fixed message because of IOException", e);
			} catch (DataSerializationException e) {
				log.error("Cannot republish fixed message because of IOException", e);
			}
		}
	}

	public void getAllUnReportedErrorsAndSendErrorEmail() {

		List<Long> allIdsWithRepoStatusNotReported = errorRepoDao.getAllIdsWithRepoStatus(ErrorRepo.ERROR_STATUS_NOTREPORTED);
		findErrorsAndSendEmail(allIdsWithRepoStatusNotReported);
	}

	private void findErrorsAndSendEmail(List<Long> allIdsWithRepoStatusNotReported) {
		List<ErrorRepo> allNonReportedErrors = findByIdList(allIdsWithRepoStatusNotReported);
		// The mail goes out before any status changes. Nothing here skips an empty id list, so the
		// mail is attempted even when nothing is pending.
		emailSenderService.sendErrorMessages(INGENTIA_ERROR_SUBJECT, allNonReportedErrors, allIdsWithRepoStatusNotReported);
		// Marking the entries unresolved after the mail keeps the next run from mailing them
		// again, and puts their URLs into the held-up list.
		updateErrorReposAsUnresolved(allNonReportedErrors);
	}

	private void updateErrorReposAsUnresolved(List<ErrorRepo> allNonReportedErrors) {
		for (ErrorRepo repoToUpdate : allNonReportedErrors) {
			repoToUpdate.setRepoStatus(ErrorRepo.ERROR_STATUS_UNRESOLVED);
			errorRepoDao.update(repoToUpdate);
		}
	}

	private List<ErrorRepo> findByIdList(List<Long> allIdsWithRepoStatus) {
		// The typed array matches what findByIds takes; an empty list becomes an empty array.
		Long[] ids = allIdsWithRepoStatus.toArray(new Long[0]);
		List<ErrorRepo> allNonReportedErrors = errorRepoDao.findByIds(ids);
		return allNonReportedErrors;
	}

	private void deleteAllResolvedIssues() {
		Integer deleteByErrorStatus = errorRepoDao.deleteByErrorStatus(ErrorRepo.ERROR_STATUS_RESOLVED);
		logEventIfMoreThanZeroEventsWasDeleted(deleteByErrorStatus);
	}

	private void logEventIfMoreThanZeroEventsWasDeleted(Integer deleteByErrorStatus) {
		boolean moreThanZeroEntriesWasDeleted = deleteByErrorStatus > 0;

		if (moreThanZeroEntriesWasDeleted) {
			log.info(String.format("It was deleted  %s entries from the error repo ", deleteByErrorStatus));
		}
	}

	@Override
	public List<String> getAllUrlsHeldUpByTheErrorRepoForSource(Long sourceId) {
		List<String> urlsInErrorRepo = errorRepoDao.findUrlBySourceIdAndStatus(sourceId, ErrorRepo.ERROR_STATUS_UNRESOLVED);
		// A null from the DAO becomes an empty list, so callers never receive null.
		urlsInErrorRepo = (urlsInErrorRepo == null) ? new ArrayList<String>() : urlsInErrorRepo;
		return urlsInErrorRepo;
	}

	private void ifExistingErrorDoesNotExistsCreateNewErrorRepoAndPersist(String url, Long sourceId, String pageDump, String errorMessage, boolean existingErrorRepoDoesNotExist, String originatingQueue) {
		if (existingErrorRepoDoesNotExist) {
			createNewErrorRepoEntitySave(url, sourceId, pageDump, errorMessage, originatingQueue);
		}
	}

	private boolean isThereAnExistingErrorRepoAssignedToThisUrl(String url) {
		boolean existingErrorRepoDoesNotExist = !errorRepoDao.existsByUrl(url);
		return existingErrorRepoDoesNotExist;
	}

	private void createNewErrorRepoEntitySave(String url, Long sourceId, String pageDump, String errorMessage, String originatingQueue) {
		ErrorRepo entity = ErrorRepo.createErrorRepo(url, sourceId, pageDump, errorMessage, originatingQueue);
		// saveOrUpdate runs inside the class-level transaction, so the new entry commits with the
		// rest of reportError.
		errorRepoDao.saveOrUpdate(entity);
	}

	public void setErrorRepoDao(ErrorRepoDao errorRepoDao) {
		this.errorRepoDao = errorRepoDao;
	}

	public ErrorRepoDao getErrorRepoDao() {
		return errorRepoDao;
	}

	public void setEmailSenderService(EmailSenderService emailSenderService) {
		this.emailSenderService = emailSenderService;
	}

	public EmailSenderService getEmailSenderService() {
		return emailSenderService;
	}

	public HttpPropertyStorageQueueProducer getQueueProducer() {
		return queueProducer;
	}

	public void setQueueProducer(HttpPropertyStorageQueueProducer queueProducer) {
		this.queueProducer = queueProducer;
	}

}
