/*
 * Command-line tool that renders a JavaScript-driven forum page through HtmlUnit, cleans the
 * resulting HTML with the chosen HtmlCleaner, and writes it as UTF-8 to logs/cleanedump.log. A
 * WebForumConfig given at construction supplies the custom JavaScript and wait times. The UrlType
 * parsed from a trailing "-f"/"--javascriptforum" option picks between the listing-page and
 * thread-page settings. validateArgsAndClean checks the arguments, reads the cleaner, URL and
 * encoding from positions 2–4, then downloads, cleans and writes in that order.
 */
package no.altavia.ingentia.news.qaedition.cleaner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.altavia.commons.lang.Validators;
import no.altavia.commons.net.http.HtmlUnitRequestConfiguration;
import no.altavia.commons.net.http.HttpDownloader;
import no.altavia.commons.net.http.RequestConfiguration;
import no.altavia.commons.net.http.ResponseSummary;
import no.altavia.commons.net.http.htmlunit.HtmlUnitDownloader;
import no.altavia.domain.xml.config.WebForumConfig;
import no.altavia.ingentia.commons.html.HtmlCleaner;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavascriptForumHttpCleaner {

    /**
     * Same dump path the file-system cleaner writes to; each run overwrites it.
     */
    private static final String LOG_DUMPS_TO_FILE = "logs/cleanedump.log";
    private final Logger log = LoggerFactory.getLogger(JavascriptForumHttpCleaner.class);

    /**
     * Kind of page a URL points to: a url listing or a thread.
     */
    protected enum UrlType {
		/**
		 * Constant names are what UrlType.valueOf matches against, so the command line must spell
		 * them exactly in lower case.
		 */
		url("url"),
		thread("thread");

        private String typeName;

        UrlType(String typeName) {
			this.typeName = typeName;
		}

        private String getTypeName() {
			return typeName;
		}
		
	}
    
    /**
     * Held for the lifetime of the cleaner and read on each download to build the HtmlUnit request
     * settings.
     */
    private WebForumConfig webForumConfig;

    public JavascriptForumHttpCleaner(WebForumConfig webForumConfig) {
        this.webForumConfig = webForumConfig;
    }

    public void validateArgsAndClean(String[] args) {
        validateArgs(args);
        String cleaner = getAndValidateCleaner(args);
        String path = getAndValidatePath(args);
        String inputEncoding = getAndValidateInputEncoding(args);
        UrlType urlType = getAndvalidateUrlType(args);
        downloadToFile(path, cleaner, inputEncoding, urlType);
    }

    /**
     * Any type other than url, which here means thread, gets the thread-page JavaScript and wait
     * times. Each call returns a new configuration object.
     */
    protected HtmlUnitRequestConfiguration getJavascriptForumConfiguration(WebForumConfig webForumConfig, UrlType urlType) {
        Validators.ia.noneNull(getUsage(), urlType);
        HtmlUnitRequestConfiguration configuration = new HtmlUnitRequestConfiguration();
        if (urlType == UrlType.url) {
            configuration.setCustomJs(webForumConfig.getUrlCustomJs());
            configuration.setWaitForPageJsExecutionInMilliseconds(webForumConfig.getUrlWaitFoPagerJsExecutionInMilliseconds());
            configuration.setWaitForCustomJsExecutionInMilliseconds(webForumConfig.getUrlWaitForCustomJsExecutionInMilliseconds());
        } else {
            configuration.setCustomJs(webForumConfig.getThreadCustomJs());
            configuration.setWaitForPageJsExecutionInMilliseconds(webForumConfig.getThreadWaitForPageJsExecutionInMilliseconds());
            configuration.setWaitForCustomJsExecutionInMilliseconds(webForumConfig.getThreadWaitForCustomJsExecutionInMilliseconds());
        }
        return configuration;
    }

    /**
     * Defaults to thread. The option is honoured only when it and its value are the last two
     * arguments. For example, with seven arguments and "-f" at index 5, 5 + 2 = 7 matches and
     * args[6] is parsed. If "-f" sits elsewhere, the default is kept. An unknown value such as
     * "Thread" makes valueOf throw IllegalArgumentException.
     */
    protected UrlType getAndvalidateUrlType(String[] args) {
        UrlType urlType = UrlType.thread;
        
        List<String> argsList = Arrays.asList(args);
        // The long form is looked up first; "-f" is only searched for when "--javascriptforum" is
        // absent.
        int indexOfTag = argsList.indexOf("--javascriptforum");
        if(indexOfTag == -1) {
        	indexOfTag = argsList.indexOf("-f");
        }
        
        if (indexOfTag != -1 && args.length == indexOfTag + 2) {
        	int indexOfType = indexOfTag+1;

        	urlType = UrlType.valueOf(args[indexOfType]);
        }
        
        return urlType;
    }

    /**
     * Requires at least six arguments, one more than the file-system cleaner, so the option flag
     * is present even if its value is missing. It also checks that index 3 looks like an http(s)
     * URL.
     */
    protected void validateArgs(String[] args) {
        if (args.length < 6) {
            throw new IllegalArgumentException(getUsage());
        }

        validateUrl(args[3]);
    }

    private void validateUrl(String url) {
        if (url == null || "".equals(url)) {
            throw new IllegalArgumentException();
        }

        String regEx = "(http://|https://)[a-zA-Z0-9-]+\\..*";
        Pattern p = Pattern.compile(regEx);

        Matcher matcher = p.matcher(url);
        if (!matcher.matches()) {
            throw new IllegalArgumentException();
        }
    }

    protected String getAndValidateCleaner(String[] args) {
        Validators.ia.noneNull(getUsage(), args[2]);
        String cleaner = args[2];
        return cleaner;
    }

    protected String getAndValidatePath(String[] args) {
        Validators.ia.noneNull(getUsage(), args[3]);
        String path = args[3];
        return path;
    }

    protected String getAndValidateInputEncoding(String[] args) {
        Validators.ia.noneNull(getUsage(), args[4]);
        String inputEncoding = args[4];
        return inputEncoding;
    }

    /**
     * The result is written as UTF-8 regardless of the input encoding passed in.
     */
    protected void downloadToFile(String path, String cleaner, String inputEncoding, UrlType urlType) {
        String cleanedDump = downloadAndClean(path, cleaner, inputEncoding, urlType);
        writeCleanedPageToFile(cleanedDump, inputEncoding);
    }

    protected String downloadAndClean(String path, String cleaner, String inputEncoding, UrlType urlType) {
        // A new HtmlUnit downloader is built per request, so no browser state carries over between
        // runs.
        HttpDownloader clientDownloader = new HtmlUnitDownloader();

        log.info(String.format("Starts to download and clean %s", path));

        RequestConfiguration configuration = getJavascriptForumConfiguration(webForumConfig, urlType);

        ResponseSummary responseSummary = clientDownloader.get(path,
                configuration);

        String cleanedDump = cleanBody(cleaner, responseSummary, inputEncoding);

        return cleanedDump;

    }

    private String cleanBody(String cleaner, ResponseSummary responseSummary,
            String inputEncoding) {
        String uncleanedDump = responseSummary.getBody();
        String cleanedDump = HtmlCleaner.clean(uncleanedDump, cleaner);
        return cleanedDump;
    }

    /**
     * I/O errors are printed and swallowed, so a failed write does not stop the caller.
     */
    protected void writeCleanedPageToFile(String cleanedPageString, String encoding) {
        log.info(String.format("Writing cleaned output to file %s", LOG_DUMPS_TO_FILE));
        try {
            FileUtils.writeStringToFile(new File(LOG_DUMPS_TO_FILE), cleanedPageString, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String getUsage() {
        return "Usage is -c(clean) (tagsoup | tidy | jtidy | htmlcleaner) " +
                "(http://url.com/url.html | https://url.com/url.html ) " +
                "( INPUT-ENCODING ) " +
                "(-f | --javascriptforum) (url|thread) \n "
                +
                "Example: -c clean tagsoup " +
                "http://www.google.com UTF-8 -f thread";
    }

	public WebForumConfig getWebForumconfig() {
		return webForumConfig;
	}
    
    

}
