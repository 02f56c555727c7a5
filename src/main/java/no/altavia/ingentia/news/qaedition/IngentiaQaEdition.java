/*
 * Command-line entry point that either crawls one test resource or runs a cleaner, chosen by the
 * second argument. main checks the arguments, maps the branch name to a CrawlerBranch, and run
 * dispatches on it. The clean branch reads JavaScript flags from the arguments and picks one of
 * three cleaners. The other branches read JavaScript settings from the test configuration, may
 * start a mock REST service, and hand a configured strategy to a CrawlerThread. The flags, crawl
 * type and web forum configuration are static fields that run sets and the cleaner dispatch reads;
 * killMe stops the service and waits for the crawl thread.
 */
package no.altavia.ingentia.news.qaedition;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import no.altavia.commons.core.console.Killable;
import no.altavia.commons.core.console.ShutdownHook;
import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ingentia.core.crawler.CustomCrawlerAbstractScheduler;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerBehaviourConfig;
import no.altavia.ingentia.core.crawler.api.CustomCrawlerScheduler;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.SchedulerException;
import no.altavia.ingentia.news.NewsCrawlerStrategy;
import no.altavia.ingentia.news.config.GroovyBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlThreadCollectionConfig;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.qaedition.cleaner.DMEditionUtils;
import no.altavia.ingentia.news.qaedition.cleaner.FileSystemHttpCleaner;
import no.altavia.ingentia.news.qaedition.cleaner.JavascriptForumHttpCleaner;
import no.altavia.ingentia.news.qaedition.cleaner.JavascriptWrappedHttpCleaner;
import no.altavia.ingentia.news.qaedition.mocks.LegacyThreadSourceInfoService;
import no.altavia.ingentia.news.qaedition.mocks.SimpleMockRestService;
import no.altavia.ingentia.news.scheduler.internal.LegacyWebForumResourceBuilder;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;
import no.altavia.ws.urlserver.Job;
import no.altavia.ws.urlserver.SourceTarget;
import no.altavia.xml.parsers.ParserException;
import no.altavia.xml.parsers.WebForumConfigParser;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class IngentiaQaEdition implements Killable
{

    /**
     * Read by readWebForumConfiguration, which serves both the legacythread crawl and the clean
     * branch with the forum flag set.
     */
    private static final String WEB_CONFIGURATION_PATH = "conf/configuration/webForumConfiguration.xml";

    /**
     * Sleep in milliseconds between isAlive checks while killMe waits for the crawler thread to
     * end.
     */
    private static final int WAIT_IS_ALIVE = 1000;

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final WebForumConfigParser wfcParser = new WebForumConfigParser();

    /**
     * The Ingentia Crawler application context.
     */
    public static final String INGENTIA_APP_CONTEXT = "conf/contexts/ingentia-qaedition-context.xml";

    /**
     * The groovyscript used by the test crawler.
     */
    public static final String INGENTIA_TEST_GROOVYSCRIPT = "conf/groovyscript/TestGroovyScript.groovy";

    /**
     * validateArgs rejects any run whose first argument is not exactly this switch.
     */
    public static final String ARGSWITCH0 = "-c";

    /**
     * Static, so the value set by run is the one runCleaner and startMockRestService later test;
     * it starts false and is overwritten by whichever path run takes.
     */
    public static boolean javascriptCrawlTag = false;

    /**
     * Holds either the word after -j or --javascriptcrawl on the command line, or the string form
     * of the configured script id; it is handed to the JavaScript cleaner.
     */
    public static String javascriptCrawlType = null;
    
    /**
     * Only consulted when the JavaScript crawl flag is false, because runCleaner checks that flag
     * first.
     */
    public static boolean javascriptForumCrawlTag = false;
    
    /**
     * Filled only when the forum flag is set, by parsing the web forum configuration file, and
     * then passed to the forum cleaner.
     */
    public static WebForumConfig webForumConfig = null;
    /**
     * The crawler thread to kill.
     */
    public CrawlerThread crawlerThread;

    /**
     * The available crawler branches.
     */
    public enum CrawlerBranch {
        /**
         * Each constant name equals its branch name, so main can call valueOf on the same string
         * that validateArgs checked against the branch names, and printErrorMessage's toString
         * values match them.
         */
        htmlthread("htmlthread"), blogthread("blogthread"), legacythread("legacythread"), clean("clean");

        private final String branchName;

        private CrawlerBranch(String branchName) {
            this.branchName = branchName;
        }

        public String getBranchName() {
            return branchName;
        }
    }

    /**
     * The branch readTestConfiguration reads the configuration for; run sets it before anything is
     * read.
     */
    private CrawlerBranch currentBranch = CrawlerBranch.blogthread;
    /**
     * Stays null unless startMockRestService runs with the JavaScript flag set; killMe and
     * CrawlerThread both call stop on it inside a catch of Exception, so a null field does not
     * escape as an error.
     */
    private SimpleMockRestService simpleMockRestService;

    /**
     * Runs the Ingentia QA edition.
     *
     * @throws FileNotFoundException 
     */
    public void run(CrawlerBranch branch, String[] args) throws SchedulerException, FileNotFoundException, IOException {

        // Fixed at true and only handed on to the cleaners; the crawl branches do not read it.
        boolean runWithNewHttpClient = true;
        // Must be set before anything else, since readTestConfiguration switches on this field to
        // choose which configuration to build.
        this.currentBranch = branch;
        if (branch == CrawlerBranch.clean) {
            // Order matters: both argument checks must finish before runCleaner, which reads the
            // flags they set to pick a cleaner.
            checkIfJavascriptNeedsEnableForCleaner(args);
            checkIfJavascriptForumNeedsEnableForCleaner(args);
            runCleaner(args, runWithNewHttpClient);
        } else {
            // The flags must come from the configuration before the service is started, because
            // startMockRestService does nothing unless the JavaScript flag is already true.
            checkIfJavascriptCrawlEnabledStartWebService();
            runTheTestCrawler(branch);
        }
    }

    /**
     * Starts the mock service in the clean branch only when -j or --javascriptcrawl is present,
     * after recording the crawl type that follows the switch.
     */
    private void checkIfJavascriptNeedsEnableForCleaner(String[] args) {
        parseArgsToDetermineWhetherSourceNeedJavascriptCrawlSupport(args);
        if (javascriptCrawlTag) {
            setJavascriptCrawlType(args);
            startMockRestService();
        }
    }
    
    /**
     * Parses the web forum configuration only when -f or --javascriptforum is present; a parse
     * failure surfaces as SchedulerException.
     */
    private void checkIfJavascriptForumNeedsEnableForCleaner(String[] args) throws IOException, SchedulerException {
        parseArgsToDetermineWhetherSourceNeedJavascriptFourmCrawlSupport(args);
        if (javascriptForumCrawlTag) {
            setJavascriptForumConfig();
        }
        
    }

    private void setJavascriptForumConfig() throws IOException, SchedulerException {
        String config = readWebForumConfiguration();
        try {
            webForumConfig = wfcParser.parse(new StringReader(config));
        } catch (ParserException ex) {
            String message = "Failed to parse configuration webForumConfiguration";
            throw new SchedulerException("Failed to parse configuration webForumConfiguration", ex);
        }
    }
    
    protected void setJavascriptCrawlType(String[] args) {
        List<String> argsList = Arrays.asList(args);
        // The long form wins when both are given; the caller only reaches here when one of the two
        // is present. Example: for -c clean -j abc the index is 2 and the type becomes abc, the
        // word after it. If the switch is the last argument, get throws IndexOutOfBoundsException.
        int indexOfTag = argsList.indexOf("--javascriptcrawl");
        if (indexOfTag == -1) {
            indexOfTag = argsList.indexOf("-j");
        }
        int indexOfType = indexOfTag + 1;
        javascriptCrawlType = argsList.get(indexOfType);
    }

    protected void parseArgsToDetermineWhetherSourceNeedJavascriptCrawlSupport(String[] args) {
        List<String> argsList = Arrays.asList(args);
        // Presence anywhere in the arguments sets the flag, so -j counts even when it is not after
        // the branch name.
        boolean javascriptCrawlSupport = argsList.contains("-j") || argsList.contains("--javascriptcrawl");
        javascriptCrawlTag = javascriptCrawlSupport;
    }
    
    protected void parseArgsToDetermineWhetherSourceNeedJavascriptFourmCrawlSupport(String[] args) {
        List<String> argsList = Arrays.asList(args);
        boolean javascriptForumCrawlSupport = argsList.contains("-f") || argsList.contains("--javascriptforum");
        javascriptForumCrawlTag = javascriptForumCrawlSupport;
    }


    /**
     * Same lookup as the one-argument overload; the second parameter does not change the result.
     */
    protected void setJavascriptCrawlType(String[] args, IngentiaQaEdition ingentiaQaEdition) {
        List<String> argsList = Arrays.asList(args);
        int indexOfTag = argsList.indexOf("--javascriptcrawl");
        if (indexOfTag == -1) {
            indexOfTag = argsList.indexOf("-j");
        }
        int indexOfType = indexOfTag + 1;
        javascriptCrawlType = argsList.get(indexOfType);
    }

    protected void checkIfJavascriptCrawlEnabledStartWebService() {

        // This reads the full test configuration once just to learn the JavaScript settings;
        // runTheTestCrawler reads it again to build the resource it schedules.
        checkIfJavascriptCrawlNeedsEnable();
        startMockRestService();

    }

    private void startMockRestService() {
        if (javascriptCrawlTag) {
            log.info("Javascript crawl is enabled in this session");
            simpleMockRestService = new SimpleMockRestService();
            // A failed start is followed by a best-effort stop, so a half-started service is
            // released before the RuntimeException ends the run.
            try {
                simpleMockRestService.start();
            } catch (Exception e) {
                try {
                    simpleMockRestService.stop();
                } catch (Exception e1) {
                    // dont care
                }
                throw new RuntimeException("Could not START mock rest service!", e);
            }
        }
    }

    private void checkIfJavascriptCrawlNeedsEnable() {
        try {
            NewsCrawlerResource newsCrawlerResource = readTestConfiguration();
            // 72 * 60 * 60 * 1000 = 259,200,000, which is 72 hours when counted in milliseconds;
            // the long literal 72l keeps the product in long arithmetic.
            Long maxLookBehindInSecondsForJavaScriptCrawling = 72l * 60 * 60 * 1000;
            newsCrawlerResource.getGlobalCustomCrawlerConfig().setMaxLookBehindInSecondsForJavaScriptCrawling(
                    maxLookBehindInSecondsForJavaScriptCrawling);
            // Both the flag and the type come from the global configuration; if reading fails, the
            // exception is printed and both fields keep their earlier values.
            javascriptCrawlTag = newsCrawlerResource.getGlobalCustomCrawlerConfig().getJavaScriptTransform();
            javascriptCrawlType = newsCrawlerResource.getGlobalCustomCrawlerConfig().getDbJSCrawlScriptId().toString();
        } catch (SchedulerException e2) {

            e2.printStackTrace();
        } catch (FileNotFoundException e2) {

            e2.printStackTrace();
        } catch (IOException e2) {

            e2.printStackTrace();
        }

    }

    private void runCleaner(String[] args, boolean runWithNewHttpClient) {

        // Precedence is JavaScript crawl, then forum, then plain, so with both -j and -f given
        // only the JavaScript cleaner runs.
        if (javascriptCrawlTag) {
            runCleanerWithJavascriptSupport(args, runWithNewHttpClient);
        } else if(javascriptForumCrawlTag) {
            runCleanerWithJavascriptForumSupport(args, webForumConfig);
        } else {
            runCleanerWithoutJavascriptSupport(args, runWithNewHttpClient);
        }

    }

    private void runCleanerWithJavascriptSupport(String[] args, boolean runWithNewHttpClient) {
        JavascriptWrappedHttpCleaner javascriptWrappedHttpCleaner = new JavascriptWrappedHttpCleaner();
        javascriptWrappedHttpCleaner.setJavascriptCrawlTypeString(javascriptCrawlType);
        // Hands over the service started by checkIfJavascriptNeedsEnableForCleaner, which exists
        // here because this method is only reached when the JavaScript flag is true.
        javascriptWrappedHttpCleaner.setSimpleMockRestService(simpleMockRestService);
        javascriptWrappedHttpCleaner.validateArgsAndClean(args, runWithNewHttpClient);
    }

    private void runCleanerWithJavascriptForumSupport(String[] args, WebForumConfig webForumConfig) {
        JavascriptForumHttpCleaner javascriptForumHttpCleaner = new JavascriptForumHttpCleaner(webForumConfig);
        javascriptForumHttpCleaner.validateArgsAndClean(args);
    }
    
    private void runCleanerWithoutJavascriptSupport(String[] args, boolean runWithNewHttpClient) {
        FileSystemHttpCleaner cleaner = new FileSystemHttpCleaner();
        cleaner.validateArgsAndClean(args, runWithNewHttpClient);
    }

    private void runTheTestCrawler(CrawlerBranch branch) throws SchedulerException, FileNotFoundException, IOException {

        log.info(String.format("/** The Ingentia News Crawler QA edition is started. Branch: %s **/", branch.branchName));

        log.info("Trying to load the application context");
        // The hook gets this instance, whose killMe can stop the mock service and the crawler
        // thread.
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
        FileSystemXmlApplicationContext fileSystemXmlApplicationContext = new FileSystemXmlApplicationContext(
                INGENTIA_APP_CONTEXT);

        // The strategy comes from the Spring context under the bean name customCrawler; the cast
        // fails if that bean is of another type.
        NewsCrawlerStrategy crawlerStrategy = (NewsCrawlerStrategy) fileSystemXmlApplicationContext.getBean("customCrawler");
        NewsCrawlerResource newsCrawlerResource = readTestConfiguration();
        // Same 72-hour millisecond value as in checkIfJavascriptCrawlNeedsEnable, applied to this
        // fresh resource read.
        newsCrawlerResource.getGlobalCustomCrawlerConfig().setMaxLookBehindInSecondsForJavaScriptCrawling(72l * 60 * 60 * 1000);
        CustomCrawlerScheduler customCrawlerScheduler = crawlerStrategy.getCustomCrawlerScheduler();
        // The global configuration setter is only on the abstract scheduler, so the scheduler
        // returned by the strategy must be a subclass of it or this cast throws
        // ClassCastException.
        CustomCrawlerAbstractScheduler customCrawlerAbstractScheduler = (CustomCrawlerAbstractScheduler) customCrawlerScheduler;
        customCrawlerAbstractScheduler.setGlobalCustomCrawlerConfig(newsCrawlerResource.getGlobalCustomCrawlerConfig());

        try {
            // The resource is registered before the thread starts, so the strategy has it when run
            // begins.
            customCrawlerScheduler.addCrawlerResource(newsCrawlerResource);
        } catch (CustomCrawlerException e) {
            throw new RuntimeException(e);
        }

        this.crawlerThread = new CrawlerThread();
        crawlerThread.setCrawlerStrategy(crawlerStrategy);
        // May pass null when JavaScript crawling is off; CrawlerThread's stop call is wrapped in a
        // catch of Exception.
        crawlerThread.setSimpleMockRestService(simpleMockRestService);
        crawlerThread.start();

        // start returns at once, so this message is logged while the crawl still runs on its own
        // thread.
        log.info("The test crawler is finished");

    }

    private NewsCrawlerResource readTestConfiguration() throws SchedulerException, FileNotFoundException, IOException {

        NewsCrawlerResource newsCrawlerResource = new NewsCrawlerResource();
        List<CustomCrawlerBehaviourConfig> configList = new ArrayList<CustomCrawlerBehaviourConfig>();

        // clean and blogthread both fall to the default case and get the blog configuration.
        switch (currentBranch) {

        case htmlthread:
            readAndAddGeneralHtmlThreadConfigs(newsCrawlerResource, configList);
            break;

        case legacythread:
            // Unlike the other cases, the legacy case replaces the resource with the one built
            // from the job, so the later setters act on that object.
            newsCrawlerResource = readAndAddLegacyThreadConfigurations(newsCrawlerResource, configList);
            break;

        default:
            readAndAddBlogRelatedConfigs(newsCrawlerResource, configList);
            break;

        }

        // For legacythread this list already holds the legacy resource's own configs, copied by
        // addToResource, so the replacement keeps the same entries.
        newsCrawlerResource.setCustomCrawlerBehaviourConfigs(configList);
        SubSource subSource = DMEditionUtils.readSubSourceConfig();
        try {
            // The false flag tells the httpclient URI that the string is not yet escaped; a null
            // sub source or null URI raises NullPointerException, which is rethrown unchecked like
            // a bad URI.
            newsCrawlerResource.setUrl(new URI(subSource.getUri(), false));
        } catch (URIException e) {
            throw new RuntimeException(e);
        } catch (NullPointerException e) {
            throw new RuntimeException(e);
        }
        newsCrawlerResource.setSubSource(subSource);

        newsCrawlerResource.setCollectionConfig(DMEditionUtils.generateCollectionConfig());
        newsCrawlerResource.setMainSource(DMEditionUtils.generateMainSource());

        return newsCrawlerResource;

    }

    private void readAndAddBlogRelatedConfigs(NewsCrawlerResource newsCrawlerResource,
            List<CustomCrawlerBehaviourConfig> configList) {

        String testTransformation = DMEditionUtils.readTestTransformation();
        String groovyTransformation = DMEditionUtils.readGroovyTransformation();
        DMEditionUtils.readAndAddBlogConfigurations(configList, testTransformation, groovyTransformation);

        newsCrawlerResource.setGlobalCustomCrawlerConfig(DMEditionUtils.readGlobalConfig());
    }

    private void readAndAddGeneralHtmlThreadConfigs(NewsCrawlerResource newsCrawlerResource,
            List<CustomCrawlerBehaviourConfig> configList) {
        String testTransformation = DMEditionUtils.readTestTransformation();
        readAndAddHtmlThreadConfigurations(configList, testTransformation);

        newsCrawlerResource.setGlobalCustomCrawlerConfig(DMEditionUtils.readGlobalConfig());
    }

    private NewsCrawlerResource readAndAddLegacyThreadConfigurations(NewsCrawlerResource newsCrawlerResource,
            List<CustomCrawlerBehaviourConfig> configList) throws SchedulerException, FileNotFoundException, IOException {

        // Set as a JVM-wide system property before the builder runs, so it remains set for the
        // rest of the process.
        System.setProperty("isLegacyThread", "true");
        LegacyWebForumResourceBuilder legacyWebForumResourceBuilder = new LegacyWebForumResourceBuilder(
                new LegacyThreadSourceInfoService());
        String webForumConfiguration = readWebForumConfiguration();
        // The same web forum configuration text goes on both the job and its single target.
        Job job = createSourceTargetAndJob(webForumConfiguration);
        NewsCrawlerResource legacyResource = legacyWebForumResourceBuilder.createNewsCrawlerResourceFromJob(job);

        addToResource(legacyResource, configList);

        return legacyResource;

    }

    private Job createSourceTargetAndJob(String webForumConfiguration) {
        SourceTarget sourceTarget = createSubSourceTarget(webForumConfiguration);
        List<SourceTarget> subSourceTarget = Lists.newArrayList(sourceTarget);
        Job job = createJob(webForumConfiguration, subSourceTarget);
        return job;
    }

    private void addToResource(NewsCrawlerResource legacyResource, List<CustomCrawlerBehaviourConfig> configList) {
        List<CustomCrawlerBehaviourConfig> legacyConfigs = legacyResource.getCustomCrawlerBehaviourConfigs();
        // Appends rather than replaces, keeping any entries already in configList.
        configList.addAll(legacyConfigs);
    }

    private Job createJob(String webForumConfiguration, List<SourceTarget> subSourceTarget) {
        Job job = new Job();
        job.setTargets(subSourceTarget);
        job.setConfiguration(webForumConfiguration);
        // The job is always marked for harvesting.
        job.setHarvest(true);
        return job;
    }

    private SourceTarget createSubSourceTarget(String webForumConfiguration) {
        SourceTarget sourceTarget = new SourceTarget();
        sourceTarget.setConfiguration(webForumConfiguration);
        sourceTarget.setName("No Name");
        // The target carries a fixed name, id and address, with only the configuration text
        // varying.
        sourceTarget.setSubsourceId(-1);
        sourceTarget.setUri("http://crawler.example/");
        return sourceTarget;
    }

    private String readWebForumConfiguration() throws FileNotFoundException, IOException {
        String webForumConfiguration = DMEditionUtils.readFile(WEB_CONFIGURATION_PATH);
        return webForumConfiguration;
    }

    private void readAndAddHtmlThreadConfigurations(List<CustomCrawlerBehaviourConfig> configList, String testTransformation) {
        HtmlThreadCollectionConfig htmlCollectionConfig = DMEditionUtils.readHtmlThreadConfig();
        List<CustomCrawlerBehaviourConfig> customCrawlerBehaviourConfigs = htmlCollectionConfig.getCustomCrawlerBehaviourConfigs();

        // The script is read once before the loop, even when no Groovy config is present, so a
        // missing script file fails this branch regardless.
        String groovyScript = readGroovyScript();
        for (CustomCrawlerBehaviourConfig customConfig : customCrawlerBehaviourConfigs) {
            // HTML thread transformation configs get the test transformation text and Groovy
            // configs get the script; any other config is added with its transformation unchanged.
            if (customConfig instanceof HtmlThreadTransformationBehaviourConfig) {
                HtmlThreadTransformationBehaviourConfig config = (HtmlThreadTransformationBehaviourConfig) customConfig;
                Transformation transformation = config.getTransformation();
                // The text is set on the Transformation the config returns, so the config added to
                // the list carries the new text.
                transformation.setTransformation(testTransformation);
            } else if (customConfig instanceof GroovyBehaviourConfig) {
                GroovyBehaviourConfig config = (GroovyBehaviourConfig) customConfig;
                Transformation transformation = config.getTransformation();
                transformation.setTransformation(groovyScript);
            }
            configList.add(customConfig);
        }
    }

    private String readGroovyScript() {
        String testTransformation = null;
        try {
            // Both file errors become RuntimeException, since the HTML thread path that calls this
            // declares no checked exceptions.
            testTransformation = DMEditionUtils.readFile(INGENTIA_TEST_GROOVYSCRIPT);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return testTransformation;
    }

    /**
     * Main class for starting the Ingentia Crawler QA Edition, or running the cleaner.
     *
     * @param args
     * @throws FileNotFoundException
     */

    public static void main(String[] args) throws SchedulerException, FileNotFoundException, IOException {
        // Set before any work, so every later reader of this property in the process sees true.
        System.setProperty("useHttp4Client", "true");
        IngentiaQaEdition ingentiaQaEdition = new IngentiaQaEdition();
        ingentiaQaEdition.validateArgs(args);
        // args[1] has already passed validateArgs, so valueOf finds the matching constant.
        CrawlerBranch branch = CrawlerBranch.valueOf(args[1]);
        ingentiaQaEdition.run(branch, args);
    }

    private void validateArgs(String[] args) {

        // At least two arguments are needed: the switch and the branch. For example, -c htmlthread
        // passes, while -c alone prints usage and throws.
        if ((args.length == 0) || (args.length == 1)) {
            printErrorMessage();
            throw new IllegalArgumentException();
        }
        if (!args[0].equals(ARGSWITCH0)) {
            printErrorMessage();
            throw new IllegalArgumentException();
        } else {
            // Builds the set of allowed branch names from the enum, so a new constant is accepted
            // here without further edits.
            Set<String> argsSet = Sets.newHashSet();
            for (CrawlerBranch s : CrawlerBranch.values()) {
                argsSet.add(s.branchName);
            }
            if (!argsSet.contains(args[1])) {
                printErrorMessage();
                throw new IllegalArgumentException();
            }
        }
    }

    private static void printErrorMessage() {
        System.out.println("Usage: " + ARGSWITCH0 + " " + CrawlerBranch.htmlthread.toString() + "|" + CrawlerBranch.blogthread.toString()
                + "|" + CrawlerBranch.legacythread.toString() + "|" + CrawlerBranch.clean.toString());
    }

    /**
     * The service is stopped first, with errors ignored, including when it was never started. If the
     * thread was created, the strategy is then told to stop, and the thread is polled every WAIT_IS_ALIVE ms (1000, so
     * once a second) until it ends.
     */
    @Override
    public void killMe() {
        try {
            simpleMockRestService.stop();
        } catch (Exception e) {
            // dont care
        }
        if (crawlerThread == null) {
            return;
        }
        log.info("/** Stopping crawler **/");
        // Asks the strategy to stop first; the loop below only waits and does not interrupt the
        // thread.
        crawlerThread.getCrawlerStrategy().stop();
        while (crawlerThread.isAlive()) {
            log.info("Waiting the thread to stop");
            try {
                Thread.sleep(WAIT_IS_ALIVE);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends killMe with an unchecked exception, leaving
                // the crawler thread possibly still running.
                throw new RuntimeException(e);
            }
        }
        log.info("Stopped");
    }

    // -------------------------------------- GETTERS/SETTERS--------------------------------------------------------

    public SimpleMockRestService getSimpleMockRestService() {
        return simpleMockRestService;
    }

    public void setSimpleMockRestService(SimpleMockRestService simpleMockRestService) {
        this.simpleMockRestService = simpleMockRestService;
    }

    public boolean isJavascriptCrawlTag() {
        return javascriptCrawlTag;
    }

    public String getJavascriptCrawlType() {
        return javascriptCrawlType;
    }

}
