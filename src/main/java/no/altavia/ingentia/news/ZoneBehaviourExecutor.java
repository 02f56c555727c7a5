/*
 * Runs registered crawler behaviours only in the zone currently active, where a zone is either
 * PRE_REQUEST or POST_REQUEST. Behaviours live in the inherited behavioursRegister map keyed by
 * behaviour id, and the config each one carries must be a ZoneBehaviourConfig. Callers should go
 * through executeBehaviours, which sets currentZoneId from the constraint and then runs
 * executeBehaviour; calling executeBehaviour directly relies on a zone set earlier, since the zone
 * stays set between calls. Each rejection is thrown as a ZoneBehaviourExecutorException carrying
 * the crawler's current job.
 */
package no.altavia.ingentia.news;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import no.altavia.ingentia.core.crawler.CustomCrawlerBehaviourExecutor;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.BehaviourExecuteConstraint;
import no.altavia.ingentia.news.config.ZoneBehaviourConfig;
import no.altavia.ingentia.news.error.ZoneBehaviourExecutorException;
import no.altavia.ingentia.news.utils.ZoneBehaviourConstraint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <p>
 * Implementation of a {@link CustomCrawlerBehaviourExecutor}. This
 * implementation expect a {@link CustomCrawlerBehaviour} represents a
 * ZoneBehaviour. ZoneBehaviour defines two different behaviour zones
 * PRE_REQUEST and POST_REQUEST.
 * </p>
 */
public class ZoneBehaviourExecutor extends CustomCrawlerBehaviourExecutor {

	Logger		l					= LoggerFactory.getLogger(this.getClass());
	/**
	 * Empty until a zone is chosen; executeBehaviour refuses to run while it is empty.
	 */
	private String currentZoneId = "";

	@Override
	public void executeBehaviour(final String behaviourId) throws CustomCrawlerException {

		if ((currentZoneId.equals(""))) {
			throw new ZoneBehaviourExecutorException(
					"The currentZoneId is not correctly set. The safest bet is to utilize"
					+ "the executeBehaviours(BehaviourExecuteConstraint constrant) method to avoid this error",
					getCustomCrawler().getJob());
		}
		if (!behavioursRegister.containsKey(behaviourId)) {
			throw new ZoneBehaviourExecutorException("The behaviour config related to the " + behaviourId
					+ " is not registered" + "be sure to have the behaviourId parameter in the class set correctly",
					getCustomCrawler().getJob());
		}

		final CustomCrawlerBehaviour behaviour = behavioursRegister.get(behaviourId);

		final CustomCrawlerBehaviourConfig config = behaviour.getCustomCrawlerBehaviourConfig();
		if (!(config instanceof ZoneBehaviourConfig)) {
			throw new ZoneBehaviourExecutorException("The behaviour config related to the " + behaviourId
					+ " is not a ZoneBehaviour", getCustomCrawler().getJob());
		}

		final ZoneBehaviourConfig zoneConfig = (ZoneBehaviourConfig) config;
		// A behaviour whose zone differs from the current one is skipped without error, e.g. a
		// PRE_REQUEST behaviour called while the zone is POST_REQUEST does nothing.
		if (zoneConfig.getZoneId().equals(currentZoneId)) {
			try {
				behaviour.invoke(getCustomCrawler());
			} catch (final CustomCrawlerException e) {
				// Attaches the current job to the failure before logging, so the rethrown
				// exception carries it.
				e.setCustomCrawlerJob(getCustomCrawler().getJob());
				l.error("An custom crawler error was thrown ", e);
				throw e;
			}
		}
	}

	@Override
	public void executeBehaviours(final BehaviourExecuteConstraint constrant) throws CustomCrawlerException {
		if (!(constrant instanceof ZoneBehaviourConstraint)) {
			throw new ZoneBehaviourExecutorException("The execution request is not a valid ZoneBehaviourExecutor request",
					getCustomCrawler().getJob());
		}
		final ZoneBehaviourConstraint constraint = ((ZoneBehaviourConstraint) constrant);
		// Both ids must be non-empty; the zone is stored only after this check passes.
		if (constraint.getZoneId().equals("") || constraint.getBehaviourId().equals("")) {
			throw new ZoneBehaviourExecutorException(
					"The execution request is not a valid ZoneBehaviourExecutor request."
							+ " Both zoneId and behaviourId must be set", getCustomCrawler().getJob());
		}
		// Stored before running, so the zone check in executeBehaviour compares against this
		// constraint's zone.
		currentZoneId = constraint.getZoneId();
		executeBehaviour(constraint.getBehaviourId());
	}

	@Override
	public void registerBehaviour(final String behaviorId, final CustomCrawlerBehaviour behaviour)
			throws CustomCrawlerException {
		final CustomCrawlerBehaviourConfig config = behaviour.getCustomCrawlerBehaviourConfig();
		if (!(config instanceof ZoneBehaviourConfig)) {
			throw new ZoneBehaviourExecutorException("The behaviour config related to the " + behaviorId
					+ " is not a ZoneBehaviour", getCustomCrawler().getJob());
		}
		final ZoneBehaviourConfig zoneconfig = (ZoneBehaviourConfig) config;
		// Only these two zone ids are accepted, compared exactly, so lower-case or padded ids are
		// rejected; a duplicate behaviour id is rejected rather than replacing the earlier
		// behaviour.
		if (zoneconfig.getZoneId().equals("POST_REQUEST") || zoneconfig.getZoneId().equals("PRE_REQUEST")) {
			if (!behavioursRegister.containsKey(behaviorId)) {
				behavioursRegister.put(behaviorId, behaviour);
			} else {
				throw new ZoneBehaviourExecutorException("The behaviour config related to the " + behaviorId
						+ " is already registered", getCustomCrawler().getJob());
			}
		} else {
			throw new ZoneBehaviourExecutorException(
					"The behaviour does not support any of the" + "two supported zone behaviour configurations",
					getCustomCrawler().getJob());
		}
	}

	@Override
	public void registerBehaviour(final CustomCrawlerBehaviourConfig config, final CustomCrawlerBehaviour behaviour)
			throws CustomCrawlerException {
		// Delegates with the id from the given config; registration then validates the behaviour's
		// own config, not this one.
		this.registerBehaviour(config.getBehaviourId(), behaviour);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * To comply with the contract described in the super class we are not
	 * allowed throw any checked exception
	 */
	@Override
	public void unregisterAllBehaviours() {
		final Set<String> keySet = behavioursRegister.keySet();
		// Keys are copied to a list first so removing entries does not change the key set view
		// while it is being iterated.
		final ArrayList<String> keys = new ArrayList<String>(keySet);
		for (final String key : keys) {
			behavioursRegister.remove(key);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Replaces the config of an already registered behaviour. Only the
	 * PRE_REQUEST and POST_REQUEST zones are supported.
	 * 
	 * @param config
	 *            the zone behaviour config.
	 * @throws ZoneBehaviourExecutorException
	 */
	@Override
	public void configureRegisteredBehaviour(final CustomCrawlerBehaviourConfig config) throws CustomCrawlerException {
		if (!(config instanceof ZoneBehaviourConfig)) {
			throw new ZoneBehaviourExecutorException("The behaviour config related to the " + config.getBehaviourId()
					+ " is not a ZoneBehaviour", getCustomCrawler().getJob());
		}
		final ZoneBehaviourConfig zoneconfig = (ZoneBehaviourConfig) config;
		if (zoneconfig.getZoneId().equals("POST_REQUEST") || zoneconfig.getZoneId().equals("PRE_REQUEST")) {
			// Lookup uses the trimmed id, so a behaviour registered as "feed" is found for a
			// config id of " feed "; registration itself does not trim.
			if (behavioursRegister.containsKey(config.getBehaviourId().trim())) {
				final CustomCrawlerBehaviour behaviour = behavioursRegister.get(config.getBehaviourId().trim());
				// Replaces the behaviour's config in place; the new zone may differ from the zone
				// it was registered with.
				behaviour.setCustomCrawlerBehaviourConfig(config);
			} else {
				throw new ZoneBehaviourExecutorException("The " + config.getBehaviourId() + " behaviour do not exist",
						getCustomCrawler().getJob());
			}
		} else {
			throw new ZoneBehaviourExecutorException(
					"The behaviour does " + "not support any of the two supported zone behaviour configurations",
					getCustomCrawler().getJob());
		}

	}

	/**
	 * @param currentZoneId
	 *            the currentZoneId to set
	 */
	public void setCurrentZoneId(final String currentZoneId) {
		this.currentZoneId = currentZoneId;
	}

	/**
	 * @return the currentZoneId
	 */
	public String getCurrentZoneId() {
		return currentZoneId;
	}

	/**
	 * @return the behavioursRegister
	 */
	public Map<String, CustomCrawlerBehaviour> getBehavioursRegister() {
		// Returns the live map, so changes made through it skip the zone and duplicate checks of
		// registration.
		return behavioursRegister;
	}

	/**
	 * @param behavioursRegister
	 *            the behavioursRegister to set
	 */
	public void setBehavioursRegister(final Map<String, CustomCrawlerBehaviour> behavioursRegister) {
		// Replaces the whole register; behaviours registered before are no longer reachable
		// through this executor.
		this.behavioursRegister = behavioursRegister;
	}

}
