/*
 * Base for running crawler behaviours. Subclasses register each behaviour under a name in a shared
 * map, configure them from config objects, and run them by name or under a constraint. The class
 * keeps a reference to one CustomCrawler, set through setCustomCrawler. isRegistered reads the map
 * directly, so it sees only the entries that subclasses put there.
 */
package no.altavia.ingentia.core.crawler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviour;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.util.BehaviourExecuteConstraint;

/**
 * The class stands for executing crawler behaviours.
 */
public abstract class CustomCrawlerBehaviourExecutor {

    /**
     * Keyed by behaviour name, so a name holds one behaviour at a time. This HashMap is not
     * synchronized.
     */
    protected Map<String, CustomCrawlerBehaviour> behavioursRegister = new HashMap<String, CustomCrawlerBehaviour>();
    private CustomCrawler customCrawler;

    public abstract void executeBehaviours(BehaviourExecuteConstraint behaviourExecuteConstraint) throws CustomCrawlerException;

    public abstract void executeBehaviour(String behaviourName) throws CustomCrawlerException;

    public abstract void registerBehaviour(String behaviourName, CustomCrawlerBehaviour customCrawlerBehaviour)
            throws CustomCrawlerException;

    public abstract void registerBehaviour(CustomCrawlerBehaviourConfig customCrawlerBehaviourConfig,
            CustomCrawlerBehaviour customCrawlerBehaviour) throws CustomCrawlerException;

    public abstract void unregisterAllBehaviours() throws CustomCrawlerException;

    /**
     * Returns if a custom behaviour has been registered.
     *
     * @param behaviourName
     * @return true if behaviour has been registered
     */
    public boolean isRegistered(String behaviourName) {
        // Returns false until a subclass has stored this name in behavioursRegister.
        return behavioursRegister.containsKey(behaviourName);
    }

    public void configureRegisteredBehaviours(List<CustomCrawlerBehaviourConfig> behaviourConfigs)
            throws CustomCrawlerException {
        for (CustomCrawlerBehaviourConfig behaviourConfig : behaviourConfigs) {
            // Configs are applied in list order. If one throws, the configs after it are not
            // applied.
            configureRegisteredBehaviour(behaviourConfig);
        }
    }

    public abstract void configureRegisteredBehaviour(CustomCrawlerBehaviourConfig behaviourConfig)
            throws CustomCrawlerException;

    /**
     * Set the param instance.
     *
     * @param customCrawler
     */
    public void setCustomCrawler(CustomCrawler customCrawler) {
        // getCustomCrawler returns null until this has been called.
        this.customCrawler = customCrawler;
    }

    /**
     * Get the customCrawler to be executed.
     *
     * @return
     */
    public CustomCrawler getCustomCrawler() {
        return customCrawler;
    }

}
