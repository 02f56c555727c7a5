/*
 * Declares create, update and delete for markets, plus lookup by id, by name and of all markets.
 */
package no.altavia.immensus.storage.dao.source;

import java.util.List;

import no.altavia.immensus.storage.domain.source.Market;

public interface MarketDao {

	public void createMarket(Market market);
	
	public void deleteMarket(Market market);
	
	public void updateMarket(Market market);

	public Market getMarket(int marketid);
	
	public Market getMarket(String marketname);

	public List<Market> getMarkets();
	
}
