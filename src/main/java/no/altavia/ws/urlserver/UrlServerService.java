package no.altavia.ws.urlserver;

import java.rmi.RemoteException;

import javax.jws.WebService;

@WebService
public interface UrlServerService {

  /**
   * These status values form part of the service contract, so renumbering them breaks existing
   * callers.
   */
  public static final int STATUS_PROCESSING = 2;
  public static final int STATUS_OFF = 0;
  public static final int STATUS_ON = 1;

  public Jobs getJobs(String urn) throws RemoteException, UrlServerException;
  /**
   * Same urn lookup as getJobs, with limits on job count and targets per job.
   */
  public Jobs getJobsWithMaxJobsAndMaxTargetsPerJob(String urn, int maxJobs, int maxTargetsPerJob) throws RemoteException, UrlServerException;

  /**
   * Takes a boxed Long, so callers can pass null. This method declares no checked exceptions,
   * unlike the others.
   */
  public void updateRecrawlingIntervalByUri(String uri, Long interval);
  
  /**
   * Sends feedback to URLServer when completed the seeds are done, when the crawler has nothing more to do.
   * @param job Job that is done.
   * @throws RemoteException
   * @throws UrlServerException
   */
  public void completed(Job job) throws RemoteException, UrlServerException;
    
  /**
   * Sends feedback to URLServer when there is something wrong in the crawling of a collection or seed
   * @param message Message with error code and description.
   * @param job
   * @throws RemoteException
   * @throws UrlServerException
   */
  public void error(String message, Job job) throws RemoteException, UrlServerException;
  
  /**
   * Sends feedback to URLServer when there is something wrong in the crawling of a collection or seed
   * @param message Message with warning code and description.
   * @param job
   * @throws RemoteException
   * @throws UrlServerException
   */
  public void warning(String message, Job job) throws RemoteException, UrlServerException;
  
  /**
   * Sends feedback URLServer for the crawler to be identified as registered or existing.
   * @param job
   * @throws RemoteException
   * @throws UrlServerException
   */
  public void ping(Job job) throws RemoteException, UrlServerException;
}
