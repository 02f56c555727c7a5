/*
 * Finds a behaviour config by id by filtering a list with BehaviourIdMatchPredicate and returning
 * the first match, or null when there is none.
 */
package no.altavia.ingentia.core.crawler.util;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;

/**
 * Provides general utilities for manipulating CrawlerBehaviourConfig configurations
 */
public class BehaviourUtils {
    public static <C extends CustomCrawlerBehaviourConfig> C getConfigsFromListByIdOrNull(final List<C> configurationList, final String behaviourId) {
        // Collections2.filter returns a lazy view, and copying it into a list keeps every match in
        // source order, so when ids repeat the earliest config wins.
        final List<C> resultingConfigs = Lists.newArrayList(Collections2.filter(configurationList, new BehaviourIdMatchPredicate<C>(behaviourId)));
        return returnFirstOrNull(resultingConfigs);
    }

    public static <C> C returnFirstOrNull(final List<C> collections){
        // An empty list, as when no id matches, gives null rather than an exception.
        if(collections.size() == 0){
            return null;
        }
        else {
            return collections.get(0);
        }
    }
}
