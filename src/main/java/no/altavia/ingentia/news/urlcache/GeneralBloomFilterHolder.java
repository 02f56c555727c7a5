/*
 * Pairs a GeneralBloomFilter with a numeric id and answers URL membership by asking that filter.
 */
package no.altavia.ingentia.news.urlcache;

import no.altavia.commons.util.bloomfilter.GeneralBloomFilter;

public class GeneralBloomFilterHolder {

	private GeneralBloomFilter generalBloomFilter;

	/**
	 * Stays -1 until setFilterId is called.
	 */
	private Long filterId = -1L;

	/**
	 * The filter starts as null, so setGeneralBloomFilter must run before the first call.
	 */
	public boolean contains(String url) {
		return generalBloomFilter.contains(url);

	}

	public GeneralBloomFilter getGeneralBloomFilter() {
		return generalBloomFilter;
	}

	public void setGeneralBloomFilter(GeneralBloomFilter generalBloomFilter) {
		this.generalBloomFilter = generalBloomFilter;
	}

	public Long getFilterId() {
		return filterId;
	}

	public void setFilterId(Long filterId) {
		this.filterId = filterId;
	}

};
