/*
 * Checks that NetUtils.getUriAsStringFromMethod returns the full URI a GetMethod was built from,
 * including port, path and query.
 */
package no.altavia.commons.net.utils;

import static org.junit.Assert.assertEquals;

import org.apache.commons.httpclient.methods.GetMethod;
import org.junit.Test;

public class NetUtilsTest {

	@Test
	public void uriOfAMethod() {
		assertEquals("http://127.0.0.1:8080/a?b=c", NetUtils.getUriAsStringFromMethod(new GetMethod("http://127.0.0.1:8080/a?b=c")));
	}
}
