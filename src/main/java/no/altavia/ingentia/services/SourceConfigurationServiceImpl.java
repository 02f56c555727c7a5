/*
 * Looks up a sub source by id through the injected SubSourceDao, sets its URI to the given string
 * and saves it, returning false when the sub source is missing or the save fails.
 */
package no.altavia.ingentia.services;

import no.altavia.immensus.storage.dao.source.SubSourceDao;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.services.api.SourceConfigurationService;

public class SourceConfigurationServiceImpl implements SourceConfigurationService
{
    private SubSourceDao subSourceDao;

    @Override
    public boolean updateSubSourceWithUrl( Long subSourceId, String url)
    {
        // The Long id is narrowed with intValue, so ids outside the int range wrap around, and a
        // null id throws here.
        SubSource subSource = subSourceDao.getSubSourceById(subSourceId.intValue());
        if(subSource == null)
            return false;

        subSource.setUri(url);

        try
        {
            // Any exception from the save becomes false, though the URI is already set on the
            // loaded object.
            getSubSourceDao().updateSubSource(subSource);
        } catch( Exception e )
        {
            return false;
        }
        return true;
    }

    public SubSourceDao getSubSourceDao() {
        return subSourceDao;
    }

    public void setSubSourceDao(SubSourceDao subSourceDao) {
        this.subSourceDao = subSourceDao;
    }

}
