/*
 * Command-line cleaner that takes either an http(s) URL or a local file path, optionally runs the
 * groovy transformation on the raw content, cleans it with the chosen HtmlCleaner, and writes the
 * result as UTF-8 to logs/cleanedump.log. validateArgsAndClean pulls the cleaner, path and
 * encoding from fixed argument positions 2–4, and an optional groovy flag from position 5. It then
 * branches on the path's scheme. URLs are fetched with one of two downloaders built from
 * globalConfig.xml, chosen by runWithNewHttpClient. Files are checked for existence and read in
 * the given input encoding.
 */
package no.altavia.ingentia.news.qaedition.cleaner;

import java.io.File;
import java.io.IOException;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.HttpClientDownloader;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.httpclient4.HttpClient45Downloader;
import no.altavia.commons.net.http.httpclient4.HttpClient45DownloaderFactory;
import no.altavia.ingentia.commons.html.HtmlCleaner;
import no.altavia.ingentia.core.crawler.api.GlobalCustomCrawlerConfig;
import no.altavia.ingentia.news.qaedition.httpclient.MinimalHttpClientConfiguration;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemHttpCleaner {

    /**
     * Relative to the working directory; every run overwrites this file with the latest cleaned
     * output.
     */
    private static final String LOG_DUMPS_TO_FILE = "logs/cleanedump.log";
    /**
     * The dump is always written as UTF-8, whatever input encoding was given.
     */
    private static final String OUTPUT_ENCODING = "UTF-8";
    private final Logger log = LoggerFactory.getLogger(FileSystemHttpCleaner.class);

    /**
     * Expects at least five arguments; arguments 0 and 1 are never read. Example: "-c clean
     * tagsoup /tmp/page.html ISO-8859-1 true" gives cleaner "tagsoup", path "/tmp/page.html",
     * encoding "ISO-8859-1" and groovy on.
     */
    public void validateArgsAndClean(String[] args, boolean runWithNewHttpClient) {
        validateArgs(args);
        String cleaner = getAndValidateCleaner(args);
        String path = getAndValidatePath(args);
        String inputEncoding = getAndValidateInputEncoding(args);
        // Must come after validateArgs, which only guarantees indexes 0–4; index 5 may be missing.
        Boolean shouldExecuteGroovyScript = getAndValidateGroovyTransformer(args);
        ifHttpRequestDownloadAndCleanElseReadFile(path, cleaner, inputEncoding, runWithNewHttpClient,
                shouldExecuteGroovyScript);
    }

    /**
     * The flag is optional. A missing sixth argument throws ArrayIndexOutOfBoundsException, which
     * is caught here, logged as a warning and turned into false. Boolean.parseBoolean gives true
     * only for "true" in any case, so "yes" or "1" also mean false.
     */
    private Boolean getAndValidateGroovyTransformer(String[] args) {
        try {
            String shouldParseWithGroovy = args[5];
            return Boolean.parseBoolean(shouldParseWithGroovy);
        } catch (Exception e) {
            log.warn( "You have no boolean groovy parameter set as input, please see usage if you "
                    + "really intended to parse the page with groovy. Otherwise just ignore this message");
        }
        return false;
    }

    private String getAndValidateInputEncoding(String[] args) {
        Validators.ia.noneNull(getUsage(), args[4]);
        String inputEncoding = args[4];
        return inputEncoding;
    }

    /**
     * Ensures indexes 0–4 exist before the getters below read them; with fewer arguments, the
     * usage text becomes the exception message.
     */
    private void validateArgs(String[] args) {
        if (args.length < 5) {
            throw new IllegalArgumentException(getUsage());
        }
    }

    private String getAndValidatePath(String[] args) {
        Validators.ia.noneNull(getUsage(), args[3]);
        String path = args[3];
        return path;
    }

    private String getAndValidateCleaner(String[] args) {
        Validators.ia.noneNull(getUsage(), args[2]);
        String cleaner = args[2];
        return cleaner;
    }

    /**
     * A path that is neither a URL nor an existing file prints a message and fails with the usage
     * text.
     */
    private void ifFileExitsReadAndClean(String path, String cleaner, String inputEncoding,
            Boolean shouldExecuteGroovyScript) {
        boolean fileExists = fileExists(path);
        if (fileExists) {
            readAndCleanFile(path, cleaner, shouldExecuteGroovyScript, inputEncoding);
        } else {
            System.out.println(String.format("The file %s does not exist", path));
            throw new IllegalArgumentException(getUsage());
        }
    }

    /**
     * The groovy step runs first because it rewrites the file in place, and readFromFileAndClean
     * then rereads that file. Swapping the two calls would clean the untransformed content.
     */
    private void readAndCleanFile(String path, String cleaner, Boolean shouldExecuteGroovyScript, String inputEncoding) {
        try {
            executeGroovyTransformationOnFile(path, shouldExecuteGroovyScript, inputEncoding);
            String cleanedOutPut = readFromFileAndClean(path, cleaner, inputEncoding);
            writeToCleanDumpFile(cleanedOutPut);

        } catch (IOException e) {
            // I/O errors while reading or writing surface as IllegalArgumentException carrying the
            // usage text and the cause.
            throw new IllegalArgumentException(getUsage(), e);
        }
    }

    /**
     * Input and output are the same path, so with the flag on the source file is permanently
     * overwritten with the transformed text, in the same input encoding.
     */
    private void executeGroovyTransformationOnFile(String path, Boolean shouldExecuteGroovyScript, String inputEncoding)
            throws IOException {
        if (shouldExecuteGroovyScript) {
            String inputFile = path;
            String outputFile = path;
            String uncleanedData = FileUtils.readFileToString(new File(inputFile), inputEncoding);
            String transformedOutput = DMEditionUtils.executeGroovyTransformationOnUncleanedContent(inputEncoding,
                    uncleanedData);
            FileUtils.writeStringToFile(new File(outputFile), transformedOutput, inputEncoding);
        }
    }

    private void writeToCleanDumpFile(String cleanedOutPut) throws IOException {
        log.info(String.format("Writing cleaned output to file %s", LOG_DUMPS_TO_FILE));
        FileUtils.writeStringToFile(new File(LOG_DUMPS_TO_FILE), cleanedOutPut, OUTPUT_ENCODING);
    }

    private String readFromFileAndClean(String path, String cleaner, String inputEncoding) throws IOException {
        String uncleanedData = FileUtils.readFileToString(new File(path), inputEncoding);
        String cleanedOutPut = HtmlCleaner.clean(uncleanedData, cleaner);
        return cleanedOutPut;
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        boolean fileExists = file.exists();
        return fileExists;
    }

    private void ifHttpRequestDownloadAndCleanElseReadFile(String path, String cleaner, String inputEncoding,
            boolean runWithNewHttpClient, Boolean shouldExecuteGroovyScript) {
        boolean isHttpRequest = path.trim().startsWith("http://") || path.trim().startsWith("https://");
        if (isHttpRequest) {
            downloadAndCleanUrl(path, cleaner, inputEncoding, runWithNewHttpClient, shouldExecuteGroovyScript);
        } else {
            ifFileExitsReadAndClean(path, cleaner, inputEncoding, shouldExecuteGroovyScript);
        }
    }

    /**
     * Reads globalConfig.xml on every call, so a missing or wrong-typed file fails with a
     * RuntimeException before any download. runWithNewHttpClient selects the HttpClient 4.5
     * downloader; otherwise a downloader configured through MinimalHttpClientConfiguration is
     * used.
     */
    private void downloadAndCleanUrl(String path, String cleaner, String inputEncoding, boolean runWithNewHttpClient,
            Boolean shouldExecuteGroovyScript) {
        GlobalCustomCrawlerConfig globalConfig = DMEditionUtils.readGlobalConfig();

        HttpDownloader clientDownloader = null;
        if (runWithNewHttpClient) {
            clientDownloader = createHttpClient4WithNoCertCheck(globalConfig);
        } else {
            clientDownloader = createHttpClientFromGlobalConfig(globalConfig);
        }

        log.info(String.format("Starts to download and clean %s", path));

        // The request asks for the response body to be decoded with the user-supplied input
        // encoding.
        RequestConfiguration configuration = createConfiguration(inputEncoding);

        ResponseSummary responseSummary = clientDownloader.get(path, configuration);

        // The downloaded body is replaced with the groovy output before cleaning, so the cleaner
        // sees the transformed text.
        if (shouldExecuteGroovyScript) {
            String transformedOutput = DMEditionUtils.executeGroovyTransformationOnUncleanedContent(inputEncoding,
                    responseSummary.getBody());
            responseSummary.setBody(transformedOutput);
        }

        String cleanedDump = cleanBody(cleaner, responseSummary, inputEncoding);

        try {
            writeToCleanDumpFile(cleanedDump);
        } catch (IOException e) {
            // A failure to write the dump file is rethrown unchecked, so this method declares no
            // IOException.
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Protected so a subclass can supply another downloader. The browser-like client from the
     * factory uses the user agent taken from the global config.
     */
    protected HttpDownloader createHttpClient4WithNoCertCheck(GlobalCustomCrawlerConfig globalConfig) {
        HttpClient45Downloader downloaderWithNoCertCheck = HttpClient45DownloaderFactory
                .buildChromeLikeHttpClient4DownloaderWithNoCertCheck(globalConfig.getUserAgent());
        return downloaderWithNoCertCheck;
    }

    private RequestConfiguration createConfiguration(String inputEncoding) {
        RequestConfiguration requestConfiguration = new RequestConfiguration();
        requestConfiguration.setResponseEncoding(inputEncoding);
        return requestConfiguration;
    }

    private String cleanBody(String cleaner, ResponseSummary responseSummary, String inputEncoding) {
        String uncleanedDump = responseSummary.getBody();
        String cleanedDump = HtmlCleaner.clean(uncleanedDump, cleaner);
        return cleanedDump;
    }

    private HttpClientDownloader createHttpClientFromGlobalConfig(GlobalCustomCrawlerConfig globalConfig) {
        MinimalHttpClientConfiguration minimalHttpClientConfiguration = new MinimalHttpClientConfiguration();
        HttpClientDownloader clientDownloader = minimalHttpClientConfiguration
                .configureDownloaderWithOKHandler(globalConfig);
        return clientDownloader;
    }

    /**
     * Used as the exception message for every argument error in this class.
     */
    private String getUsage() {
        return "Usage is -c(clean) (tagsoup | tidy | jtidy | htmlcleaner) " +
                "(http://url.com/url.html | https://url.com/url.html | C:\\file\\path\\to\\file | /path/to/file ) ( INPUT-ENCODING ) ( TRUE (Optional)) \n "
                +
                "Example: -c clean tagsoup " +
                "/path/to/file/downloaded.xml UTF-8 true";
    }

}
