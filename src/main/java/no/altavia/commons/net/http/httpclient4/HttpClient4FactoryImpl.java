/*
 * Builds Apache HttpClient 4 clients that share one pooled, thread-safe connection manager. The
 * setup method first registers plain http on port 80 and https on port 443, then writes the pool
 * limits into the caller's HttpParams, and only then creates the manager and the client from those
 * same params. The caller's params object is changed in place, and the client uses it as its own
 * settings.
 */
package no.altavia.commons.net.http.httpclient4;

import no.altavia.commons.net.http.httpclient4.api.HttpClient4Factory;

import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public class HttpClient4FactoryImpl implements HttpClient4Factory<DefaultHttpClient> {

    public static final int DEFAULT_HTTPS_PORT = 443;
    public static final int DEFAULT_HTTP_PORT = 80;
    public static final int MAX_CONNECTIONS_MANAGER = 200;
    /**
     * With 200 connections in total and 2 per route, 100 different routes can each hold their full
     * two connections at once.
     */
    public static final int CONNECTIONS_PER_ROUTE = 2;
    public static final String SCHEME_NAME_HTTPS = "https";
    public static final String SCHEME_NAME_HTTP = "http";

    @Override
    public DefaultHttpClient setupHttpClientWithThreadSafeConnectionManager(HttpParams httpParams) {
        SchemeRegistry schemeRegistry = createSchemeRegister();
        // The manager is built from httpParams on the next line, so the limits must be in place
        // before it is created.
        setMaxConnections(httpParams);
        ThreadSafeClientConnManager threadSafeClientConnManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        DefaultHttpClient httpClient = new DefaultHttpClient(threadSafeClientConnManager, httpParams);
        return httpClient;
    }

    /**
     * Overwrites any per-route or total limit already present in the caller's params.
     */
    private void setMaxConnections(HttpParams httpParams) {
        ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(CONNECTIONS_PER_ROUTE);

        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRouteBean);
        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_CONNECTIONS_MANAGER);
    }

    @Override
    public SchemeRegistry createSchemeRegister() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme(SCHEME_NAME_HTTP, PlainSocketFactory.getSocketFactory(), DEFAULT_HTTP_PORT));
        schemeRegistry.register(new Scheme(SCHEME_NAME_HTTPS, SSLSocketFactory.getSocketFactory(), DEFAULT_HTTPS_PORT));
        return schemeRegistry;
    }

}
