/*
 * Creates the requested number of Seed records, each holding a random UUID with its hyphens
 * removed, and passes them to the SeedDao one at a time, then calls a single flush at the end. The
 * DAO comes through the constructor or the setter and has to be set before generating.
 */
package no.altavia.ingentia.services.interal;

import java.util.UUID;

import no.altavia.domain.urlcache.bloomfilter.api.Seed;
import no.altavia.domain.urlcache.bloomfilter.dao.SeedDao;

/**
 * 
 * Generates random seeds and persists them
 *
 */
public class SeedGenerator {

	private SeedDao seedDao;

	public SeedGenerator(SeedDao seedDao) {
		setSeedDao(seedDao);
	}

	public void randomGenerateAmountOfSeedsAndPersist(
			Integer amountOfSeedsToGenerate) {
		// The Integer is unboxed here, so a null count throws NullPointerException; zero or a
		// negative count saves nothing but still calls flush.
		for (int i = 0; i < amountOfSeedsToGenerate; i++) {
			String generatedSeedString = generateUUIDSeedString();
			Seed seed = createSeed(generatedSeedString);
			seedDao.save(seed);
		}
		seedDao.flush();
	}

	private String generateUUIDSeedString() {
		String generatedSeedString = createSeedString();
		return generatedSeedString;
	}

	private Seed createSeed(String generatedSeedString) {
		Seed seed = new Seed();
		seed.setSeedString(generatedSeedString);
		return seed;
	}

	private String createSeedString() {
		String uuid = UUID.randomUUID().toString();
		// The 36-character UUID text, in groups of 8-4-4-4-12, becomes 32 hexadecimal characters.
		uuid = uuid.replaceAll("\\-", ""); // Remove all hyphens
		return uuid;
	}

	public void setSeedDao(SeedDao seedDao) {
		this.seedDao = seedDao;
	}

	public SeedDao getSeedDao() {
		return seedDao;
	}
}
