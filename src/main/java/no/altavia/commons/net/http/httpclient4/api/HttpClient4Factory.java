/*
 * Contract for building an HttpClient 4 client of subtype C with a thread-safe connection manager
 * from given parameters, and for creating a SchemeRegistry.
 */
package no.altavia.commons.net.http.httpclient4.api;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.params.HttpParams;

public interface HttpClient4Factory<C extends HttpClient> {
    public C setupHttpClientWithThreadSafeConnectionManager(HttpParams params);
    public SchemeRegistry createSchemeRegister();
}
