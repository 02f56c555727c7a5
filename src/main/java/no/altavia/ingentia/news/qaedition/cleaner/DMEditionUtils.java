/*
 * Loads crawler test configuration from fixed paths under conf/ (relative to the working
 * directory) and builds sample objects for a manual cleaning tool. Each read* config method goes
 * through readObjectFromFile, which reads the text with readFile and deserializes it with
 * CompositeObjectXmlSerializer; the caller then checks the expected root type.
 * readAndAddBlogConfigurations builds on readBlogNewsConfig: it puts the given transformation
 * texts into the loaded behaviour configs and appends them to a caller-supplied list.
 * executeGroovyTransformationOnUncleanedContent loads the groovy script from disk on every call
 * and runs it through GroovyTransform.
 */
package no.altavia.ingentia.news.qaedition.cleaner;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;

import no.altavia.common.serialization.ObjectSerializer;
import no.altavia.common.serialization.xml.CompositeObjectXmlSerializer;
import no.altavia.commons.lang.Validators;
import no.altavia.immensus.storage.domain.configuration.AgentService;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.behaviours.internal.GroovyTransform;
import no.altavia.ingentia.news.config.BlogNewsCollectionConfig;
import no.altavia.ingentia.news.config.BlogTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.GroovyBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlThreadCollectionConfig;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DMEditionUtils {
    private static Logger logger = LoggerFactory.getLogger(DMEditionUtils.class
            .getName());

    /**
     * Read by readTestTransformation, which throws a RuntimeException when this file is missing or
     * unreadable.
     */
    public static final String INGENTIA_TEST_TRANSFORMATION = "conf/transformation/TestTransformation.xq";
    /**
     * A missing script is allowed: readGroovyTransformation returns null for it. The path is also
     * quoted in the error logged when a groovy config exists but has no script.
     */
    private static final String INGENTIA_GROOVY_SCRIPT = "conf/groovyscript/GroovyTransformation.groovy";

    /**
     * Reads config.xml as a BlogNewsCollectionConfig and appends up to three behaviour configs to
     * configList, in this order: the groovy interceptor (only if config and script are both
     * present), the custom URL behaviour, then the blog transformation. Throws a RuntimeException
     * if config.xml holds another root type.
     */
    public static void readAndAddBlogConfigurations(
            @SuppressWarnings("rawtypes") List<CustomCrawlerBehaviourConfig> configList,
            String testTransformation, String groovyTransformation) {
        BlogNewsCollectionConfig blogNewsCollectionConfig = readBlogNewsConfig();
        BlogTransformationBehaviourConfig blogTransformationBehaviourConfig = blogNewsCollectionConfig
                .getBlogTransformationBehaviourConfig();

        // The transformation text from the config file is replaced by the caller's text, so the
        // configs added below carry testTransformation rather than what was deserialized.
        blogTransformationBehaviourConfig.getTransformation()
                .setTransformation(testTransformation);
        // Must run while configList is still empty of blog configs, so that any groovy config
        // lands ahead of the URL and transformation configs.
        getAndSetGroovyConfigIfTransformationIsFound(configList,
                groovyTransformation, blogNewsCollectionConfig);

        configList.add(blogNewsCollectionConfig.getCustomUrlBehaviourConfig());
        configList.add(blogTransformationBehaviourConfig);
    }

    /**
     * Of the four null cases, only the one where both the config and the script are non-null adds
     * anything. Both null logs info; config without script logs an error. Script without config
     * passes the first two checks and fails the third, so it returns with nothing logged.
     */
    private static void getAndSetGroovyConfigIfTransformationIsFound(
            @SuppressWarnings("rawtypes") List<CustomCrawlerBehaviourConfig> configList,
            String groovyTransformation,
            BlogNewsCollectionConfig blogNewsCollectionConfig) {
        GroovyBehaviourConfig groovyInterceptorBehaviourConfig = blogNewsCollectionConfig
                .getGroovyInterceptorBehaviourConfig();

        if (groovyInterceptorBehaviourConfig == null
                && groovyTransformation == null) {
            logger.info("No groovy behaviour config found. Therefore no configuration is added");
            return;
        }

        if (groovyInterceptorBehaviourConfig != null
                && groovyTransformation == null) {
            logger.error(String
                    .format("There is a groovy configuration in your config file, but there is not transformation. Please add the file: %s",
                            INGENTIA_GROOVY_SCRIPT));
            return;
        }

        if (groovyInterceptorBehaviourConfig != null) {
            groovyInterceptorBehaviourConfig.getTransformation()
                    .setTransformation(groovyTransformation);
            configList.add(groovyInterceptorBehaviourConfig);
        }
    }

    /**
     * Checked I/O failures, including a missing file, are wrapped in RuntimeException, so callers
     * need no throws clause.
     */
    public static String readTestTransformation() {
        String testTransformation = null;
        try {
            testTransformation = readFile(INGENTIA_TEST_TRANSFORMATION);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return testTransformation;
    }

    /**
     * Returns a fixed sample source whose field values are all hard-coded; a new instance is built
     * on each call.
     */
    public static MainSource generateMainSource() {
        MainSource mainSource = new MainSource();

        mainSource.setSourceid(1);
        mainSource.setGmttime(-1);
        mainSource.setName("Test source");
        mainSource.setLink("http://www.mainsource.com/");
        mainSource.setStoreposts(1);
        return mainSource;
    }

    /**
     * The sample config gets a fresh AgentService and hard-coded ids and intervals.
     */
    public static CollectionConfig generateCollectionConfig() {
        CollectionConfig collectionConfig = new CollectionConfig();

        collectionConfig.setAgentService(new AgentService());
        collectionConfig.setCollectionconfigid(1);
        // Stamped with the time of the call, so two calls give different lastprocessed values.
        collectionConfig.setLastprocessed(new Timestamp(System
                .currentTimeMillis()));
        collectionConfig.setProcessinterval(2000000);
        collectionConfig.setSourcepriority(1);
        collectionConfig.setStatus(1);

        return collectionConfig;
    }

    /**
     * Reads the same config.xml as readBlogNewsConfig. Which of the two succeeds depends on the
     * root type serialized in that file, and the other throws.
     */
    public static HtmlThreadCollectionConfig readHtmlThreadConfig() {
        Object outpObject = readObjectFromFile("conf/configuration/config.xml");

        if (outpObject instanceof HtmlThreadCollectionConfig) {
            return (HtmlThreadCollectionConfig) outpObject;
        } else {
            throw new RuntimeException(
                    "The crawler configurations are not correctly loaded");
        }

    }

    public static BlogNewsCollectionConfig readBlogNewsConfig() {
        Object outpObject = readObjectFromFile("conf/configuration/config.xml");

        if (outpObject instanceof BlogNewsCollectionConfig) {
            return (BlogNewsCollectionConfig) outpObject;
        } else {
            throw new RuntimeException(
                    "The crawler configurations are not correctly loaded");
        }
    }

    public static SubSource readSubSourceConfig() {
        Object outpObject = readObjectFromFile("conf/configuration/subSourceConfig.xml");

        if (outpObject instanceof SubSource) {
            return (SubSource) outpObject;
        } else {
            throw new RuntimeException(
                    "The crawler configurations are not correctly loaded");
        }
    }

    public static GlobalCustomCrawlerConfig readGlobalConfig() {
        Object outpObject = readObjectFromFile("conf/configuration/globalConfig.xml");

        if (outpObject instanceof GlobalCustomCrawlerConfig) {
            return (GlobalCustomCrawlerConfig) outpObject;
        } else {
            throw new RuntimeException(
                    "The crawler configurations are not correctly loaded");
        }
    }

    /**
     * Every failure while reading, checked or not, is wrapped in RuntimeException. The result is
     * the raw deserialized object, so callers must check its type, as the read* methods above do.
     */
    public static Object readObjectFromFile(String fileName) {
        String configurationSerialized;

        try {
            configurationSerialized = readFile(fileName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // A new serializer is created per call; nothing is cached between reads.
        ObjectSerializer objectXmlSerializer = new CompositeObjectXmlSerializer();
        Object outpObject = objectXmlSerializer
                .deserialize(configurationSerialized);
        return outpObject;
    }

    /**
     * Returns the whole file as a string. The relative name resolves against the process working
     * directory.
     */
    public static String readFile(String fileName)
            throws FileNotFoundException, IOException {

        // Opened outside the try: if the file is missing, FileNotFoundException is thrown before
        // there is any stream to close.
        FileInputStream fileInputStream = new FileInputStream(fileName);
        String configurationSerialized;
        try {
            // IOUtils.toString without a charset argument decodes with the platform default
            // charset.
            configurationSerialized = IOUtils.toString(fileInputStream);
        } finally {
            // Closing in finally releases the stream even when reading throws; any error from
            // close itself is swallowed.
            IOUtils.closeQuietly(fileInputStream);
        }
        return configurationSerialized;
    }

    /**
     * Returns null rather than throwing when the script file is missing or unreadable. The null
     * lets readAndAddBlogConfigurations treat the groovy step as absent.
     */
    public static String readGroovyTransformation() {
        String testTransformation = null;
        try {
            testTransformation = readFile(INGENTIA_GROOVY_SCRIPT);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return testTransformation;
    }

    /**
     * The script is loaded from disk on each call, so edits to it take effect without a restart.
     * Any exception from the transform, checked or not, is rethrown as IllegalArgumentException.
     */
    public static String executeGroovyTransformationOnUncleanedContent(
            String inputEncoding, String uncleanedData) {
        GroovyTransform groovyTransform = new GroovyTransform();

        String transformedOutput = null;

        try {
            transformedOutput = groovyTransform.transform(uncleanedData,
                    readGroovyTransformation(), "");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        // The transformed result is passed together with a message through Validators before it is
        // returned.
        Validators.ia.noneNull(
                "The returned document from the groovy transformation was null",
                transformedOutput);
        return transformedOutput;
    }

}
