/*
 * Declares Tag lookups by a list of values, with and without a customer scope, and a lookup of all
 * tags of a customer, beyond the GenericDao operations.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.tagging.Tag;

public interface TagDao extends GenericDao<Tag,Long>{

    public List<Tag> findByCustomerIdAndTagNames(Long customerId,List<String> tags);
    public List<Tag> findTagsByCustomerId(Long customerId);
    public List<Tag>  findByTagNames(List<String> tags);
}
