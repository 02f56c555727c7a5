/*
 * Cleans an HTML string with one of several cleaning libraries, chosen by a type name. A static
 * map, filled once when the class loads, ties each name in HtmlCleanerTypes to a small function
 * that calls the matching HtmlCleanup method, and clean looks up the name and runs that function.
 * Unknown names and any failure during cleaning both surface as the unchecked
 * HtmlCleanerException.
 */
package no.altavia.ingentia.commons.html;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.commons.net.html.HtmlCleanup;

public class HtmlCleaner {

    private static Map<String, Function<String, String>> cleaningStrategies = Maps.newHashMap();

    static {
	cleaningStrategies.put(HtmlCleanerTypes.TAGSOUP, new Function<String, String>() {
	    @Override
	    public String apply(String from) throws Exception {
		return HtmlCleanup.cleanWithTagSoup(from);
	    }
	});

	cleaningStrategies.put(HtmlCleanerTypes.TIDY, new Function<String, String>() {
	    @Override
	    public String apply(String from) throws Exception {
		return HtmlCleanup.cleanWithTidy(from);
	    }
	});

	// The "jtidy" alias runs the same Tidy cleaning as "tidy".
	cleaningStrategies.put(HtmlCleanerTypes.ALIAS_TIDY, new Function<String, String>() {
	    @Override
	    public String apply(String from) throws Exception {
		return HtmlCleanup.cleanWithTidy(from);
	    }
	});

	cleaningStrategies.put(HtmlCleanerTypes.HTMLCLEANER, new Function<String, String>() {
	    @Override
	    public String apply(String from) throws Exception {
		return HtmlCleanup.cleanWithHtmlCleaner(from);
	    }
	});
    }

    public static String clean(String input, String cleaner) throws HtmlCleanerException {
	Function<String, String> cleanerStrategy = cleaningStrategies.get(cleaner);

	// The lookup uses the exact, case-sensitive name, so "Tidy" is rejected here.
	HtmlCleanerException.et.throwIfNull(cleanerStrategy, "The cleanertype " + cleaner + " is not supported");

	try {
	    return cleanerStrategy.apply(input);
	} catch (Exception e) {
	    // Wraps any checked or runtime exception from the cleaner, keeps it as the cause, and
	    // names the cleaner in the message.
	    throw HtmlCleanerException.et.createS(e, "An error occured while cleaning content using the [%s] cleaner implementation.", cleaner);
	}
    }

    /**
     * A private function type whose apply may throw checked exceptions, which clean then wraps.
     */
    private interface Function<F, T> {
	public T apply(F input) throws Exception;
    }
}
