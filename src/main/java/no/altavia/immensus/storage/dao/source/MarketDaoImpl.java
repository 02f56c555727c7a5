/*
 * Market storage on BaseDao's Hibernate template: writes pass the entity straight to save, update
 * or delete, and reads use get by id or short HQL queries.
 */
package no.altavia.immensus.storage.dao.source;

import java.util.List;

import no.altavia.immensus.storage.dao.BaseDao;
import no.altavia.immensus.storage.domain.source.Market;

public class MarketDaoImpl extends BaseDao implements MarketDao {

	@Override
	public void createMarket(Market market) {
		getHibernateTemplate().save(market);
	}
	
	@Override
	public void deleteMarket(Market market) {
		getHibernateTemplate().delete(market);
	}
	
	@Override
	public void updateMarket(Market market) {
		getHibernateTemplate().update(market);
	}
	
	@Override
	public Market getMarket(int marketid) {
		return getHibernateTemplate().get(Market.class, marketid);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public List getMarkets() {
		// Sorted by name so callers get markets in alphabetical order.
		String query = "from Market ORDER BY name asc";
		return getHibernateTemplate().find(query);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Market getMarket(String marketname) {
		String query = "from Market as m where m.name=?";
		// Exact name match; only the first result is returned, or null when no market has that
		// name.
		return (Market) getFirstOrNull(getHibernateTemplate().find(query, marketname));
	}
}
