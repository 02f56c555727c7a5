/*
 * Declares Category lookups by metadata values, by customer id, and by both together, in addition
 * to the generic operations inherited from GenericDao.
 */
package no.altavia.immensus.storage.dao.tagging;

import java.util.List;

import no.altavia.commons.dao.GenericDao;
import no.altavia.immensus.storage.domain.tagging.Category;

public interface CategoryDao  extends GenericDao<Category,Long>{

    public List<Category> findByCategoryMetas(List<String> mataData);
    public List<Category> findCategoriesByCustomerId(Long customerId);
    public List<Category>  findCategoriesByCustomerIdAndMetas(Long customerId,List<String> mataData);
}
