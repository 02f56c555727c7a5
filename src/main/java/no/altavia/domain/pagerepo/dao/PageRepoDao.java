package no.altavia.domain.pagerepo.dao;

import java.sql.Timestamp;
import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.domain.pagerepo.api.PageRepo;

/**
 * The only pageVisited values PageRepo itself assigns are PAGE_VISITED (1) and PAGE_NOT_VISITED
 * (-1).
 */
public interface PageRepoDao extends GenericDao<PageRepo, Long> {

    /**
     * Returns a page by the uniquePageIdentifier.
     */
    public PageRepo getPageFromRepo(String uniquePageIdentifier);

    /**
     * Gets all PageRepo items by subsourceId where pageVisited is equal to a
     * given value.
     */
    public List<PageRepo> getPagesBySubsourceId(Long subsourceId, Integer pageVisited);

    /**
     * Get all pageRepos with the given subsourceId and the specified
     * pageVisited-status.
     */
    public List<UrlAndPage> getUrlsByPageVisited(Long subsourceId, Integer pageVisited);

    /**
     * Same as the two-argument form, but also restricted to one channelId.
     */
    public List<UrlAndPage> getUrlsByPageVisited(Long subsourceId, Long channelId, Integer pageVisited);

    public List<String> getAllUrlsNewerThan(Timestamp lastModified);

    /**
     * Both an age in days and a timestamp are passed in. How they combine is up to the
     * implementation.
     */
    public List<PageRepo> getVisitedPagesByTimestampOlderThan(Integer days, Timestamp timestamp);

    public int deleteOlderThanAndWithPageVisited(Integer lastVisited, Timestamp timestamp);

    /**
     * Simple class to shelter the URL-related attributes of the PageRepo class.
     */
    public static class UrlAndPage {

        /**
         * All fields start null until their setters run. The no-argument constructor sets nothing.
         */
        private String uPageIdentifier;
        private Integer pNumber;
        private String oUrl;

        public UrlAndPage() {
        }

        public void setpNumber(Integer pNumber) {
            this.pNumber = pNumber;
        }

        public Integer getpNumber() {
            return pNumber;
        }

        public void setoUrl(String oUrl) {
            this.oUrl = oUrl;
        }

        public String getoUrl() {
            return oUrl;
        }

        public void setuPageIdentifier(String uPageIdentifier) {
            this.uPageIdentifier = uPageIdentifier;
        }

        public String getuPageIdentifier() {
            return uPageIdentifier;
        }
    }
}
