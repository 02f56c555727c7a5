package no.altavia.snitch;

import java.util.Map;

import no.altavia.snitch.exception.SnitchServiceException;

/**
 * Abstract the code needed to snitch. This will be very simple in its nature. It wont implement the 'grand plan' of reporting for us.
 *
 */
public interface SnitchService {

    /**
     * Implementations of this interface will do whatever they see fit to be considered as reporting to whatever implementation is used to snitch.
     *
     * @param appStatus  The application status to report. The underlying service might not support this. In that case the implementation-class will complain in the logs.
     * @param statistics If the underlaying service providese statistisc, this is the place to fill them in. This will be ignored if the service does not support this.
     */
    void snitch(AbstractSnitchService.AppStatus appStatus, Map<String, Long> statistics) throws SnitchServiceException;

    /**
     * See snitch method (the exact same javadoc is valid).
     *
     * @param appStatus
     * @throws SnitchServiceException
     */
    void snitch(AbstractSnitchService.AppStatus appStatus) throws SnitchServiceException;

    /**
     * See snitch method (the exact same javadoc is valid).
     *
     * @throws SnitchServiceException
     */
    void snitch() throws SnitchServiceException;
}
