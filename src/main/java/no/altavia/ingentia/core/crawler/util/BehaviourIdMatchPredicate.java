/*
 * Guava predicate that accepts a behaviour config whose id equals the id given at construction.
 */
package no.altavia.ingentia.core.crawler.util;

import com.google.common.base.Predicate;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;

public class BehaviourIdMatchPredicate<C extends CustomCrawlerBehaviourConfig> implements Predicate<C> {

    private final String behaviourIdToMatch;

    public BehaviourIdMatchPredicate(String behaviourIdToMatch){
        this.behaviourIdToMatch = behaviourIdToMatch;
    }

    @Override
    public boolean apply(C customCrawlerBehaviourConfig) {
        // equals is called on the config's id, so a config with a null id throws
        // NullPointerException, while a null id to match makes the predicate return false.
        return customCrawlerBehaviourConfig.getBehaviourId().equals( behaviourIdToMatch );
    }

    public String getBehaviourIdToMatch(){
        return behaviourIdToMatch;
    }
}
