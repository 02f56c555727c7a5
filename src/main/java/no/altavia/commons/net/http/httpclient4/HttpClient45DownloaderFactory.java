/*
 * Builds HttpClient45Downloader instances over a DefaultHttpClient with a thread-safe connection
 * manager from HttpClient4FactoryImpl. Each builder assembles HttpParams, creates the client and
 * starts an idle-connection monitor thread on its connection manager. It then passes the client,
 * the params, the monitor and a fresh set of the two standard status line handlers to the
 * downloader. The Chrome-like and user-agent variants also add content-encoding interceptors and
 * set user-agent, content charset and accept-language parameters. The NoCertCheck variants then
 * register a replacement https scheme on the client's connection manager.
 */
package no.altavia.commons.net.http.httpclient4;

import com.google.common.collect.Sets;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import no.altavia.commons.net.http.httpclient4.api.HttpClient4Factory;
import no.altavia.commons.net.http.httpclient4.api.StatusLineHandler;
import no.altavia.commons.net.http.httpclient4.handlers.BasicNonOKActionHandler;
import no.altavia.commons.net.http.httpclient4.handlers.Http200BasicResponseBody;
import no.altavia.commons.net.http.httpclient4.internal.ConnectionMonitor;

import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClient45DownloaderFactory {

    private static X509TrustManager tm;

    /**
     * The plain variant sets only the redirect parameter and adds no encoding interceptors.
     */
    public static HttpClient45Downloader buildDefaultHttpClient4Downloader() {

        HttpClient4Factory<DefaultHttpClient> httpClient4Factory = new HttpClient4FactoryImpl();
        HttpParams httpParams = createBasicParams();

        DefaultHttpClient httpClient = httpClient4Factory.setupHttpClientWithThreadSafeConnectionManager(httpParams);

        // Each built downloader starts its own daemon monitor thread, which runs until its
        // shutdown is called.
        ConnectionMonitor connectionMonitor = createConnectionMonitor(httpClient);
        Set<StatusLineHandler> statusLineHandlers = createStandardStatusCodeHandlers();

        // The same httpParams also go to the downloader, which installs them on the client again,
        // since DefaultHttpClient is an AbstractHttpClient.
        HttpClient45Downloader httpClient4Downloader = new HttpClient45Downloader(httpClient, httpParams, connectionMonitor,
                statusLineHandlers);

        return httpClient4Downloader;
    }

    private static HttpParams createBasicParams() {
        HttpParams httpParams = new BasicHttpParams();
        // Redirect following starts enabled; the downloader's get still overwrites this per call.
        httpParams.setBooleanParameter(HttpClient45Downloader.HTTP_PROTOCOL_HANDLE_REDIRECTS, HttpClient45Downloader.DEFAULT_FOLLOW_REDIRECT);
        return httpParams;
    }

    /**
     * Chrome-like header parameters, plus encoding interceptors, with the default https handling.
     */
    public static HttpClient45Downloader buildChromeLikeHttpClient4Downloader() {
        final HttpParams httpParams = createChromeParams();
        HttpClient45Downloader httpClient4Downloader = createClientDowloaderWithInterceptors(httpParams);
        return httpClient4Downloader;
    }

    public static HttpClient45Downloader buildChromeLikeHttpClient4DownloaderWithNoCertCheck() {
        final HttpParams httpParams = createChromeParams();
        HttpClient45Downloader httpClient4Downloader = createClientDowloaderWithInterceptors(httpParams);
        addAcceptAllCertificatesConfigurationToHttpClient(httpClient4Downloader);
        return httpClient4Downloader;
    }

    /**
     * As {@link #buildChromeLikeHttpClient4DownloaderWithNoCertCheck()}, sending the given user agent.
     */
    public static HttpClient45Downloader buildChromeLikeHttpClient4DownloaderWithNoCertCheck(final String userAgent) {
        // Same as the no-argument variant except that the parameters come from the generic
        // builder, so the caller's user agent is sent.
        final HttpParams httpParams = createGenericParamsWithUserAgent(userAgent);
        HttpClient45Downloader httpClient4Downloader = createClientDowloaderWithInterceptors(httpParams);
        addAcceptAllCertificatesConfigurationToHttpClient(httpClient4Downloader);
        return httpClient4Downloader;
    }

    private static void addAcceptAllCertificatesConfigurationToHttpClient(HttpClient45Downloader httpClient4Downloader) {
        SSLSocketFactory sf;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");

            sslContext.init(null, new TrustManager[] { getX509TrustManager() }, null);

            sf = new SSLSocketFactory(sslContext, SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Unable to add allow-all hostname verifier to HttpClient.", e);
        }
        Scheme sch = new Scheme("https", 443, sf);
        httpClient4Downloader.getHttpClient().getConnectionManager().getSchemeRegistry().register(sch);
    }

    /**
     * Shared by every builder except the plain one; the params go both to the client factory and
     * to the downloader.
     */
    protected static HttpClient45Downloader createClientDowloaderWithInterceptors(final HttpParams httpParams) {
        HttpClient4Factory<DefaultHttpClient> httpClient4Factory = new HttpClient4FactoryImpl();

        DefaultHttpClient httpClient = httpClient4Factory.setupHttpClientWithThreadSafeConnectionManager(httpParams);
        // RequestAcceptEncoding asks servers for compressed bodies, and ResponseContentEncoding
        // decompresses them, so the status line handlers see plain content.
        addRequestEncodingInterceptors(httpClient);

        ConnectionMonitor connectionMonitor = createConnectionMonitor(httpClient);
        Set<StatusLineHandler> statusLineHandlers = createStandardStatusCodeHandlers();
        HttpClient45Downloader httpClient4Downloader = new HttpClient45Downloader(httpClient, httpParams, connectionMonitor, statusLineHandlers);
        return httpClient4Downloader;
    }

    /**
     * Like the Chrome-like builder, but the caller supplies the user agent.
     */
    public static HttpClient45Downloader buildGeneralHttpClientWithUserAgent(final String userAgent) {
        final HttpParams httpParams = createGenericParamsWithUserAgent(userAgent);
        HttpClient45Downloader httpClient4Downloader = createClientDowloaderWithInterceptors(httpParams);
        return httpClient4Downloader;
    }

    private static ConnectionMonitor createConnectionMonitor(DefaultHttpClient httpClient) {
        // The monitor is bound to this client's connection manager and started before the
        // downloader exists.
        IdleConnectionMonitorThread connectionMonitor = new IdleConnectionMonitorThread(httpClient.getConnectionManager());
        connectionMonitor.start();
        return connectionMonitor;
    }

    private static void addRequestEncodingInterceptors(DefaultHttpClient httpClient) {
        httpClient.addRequestInterceptor(new RequestAcceptEncoding());
        httpClient.addResponseInterceptor(new ResponseContentEncoding());
    }

    private static Set<StatusLineHandler> createStandardStatusCodeHandlers() {
        // A HashSet, so the two handlers have no defined iteration order.
        Set<StatusLineHandler> statusLineHandlers = Sets.newHashSet();
        statusLineHandlers.add(new Http200BasicResponseBody());
        statusLineHandlers.add(new BasicNonOKActionHandler());
        return statusLineHandlers;
    }

    private static HttpParams createChromeParams() {
        HttpParams httpParams = new BasicHttpParams();
        // The user-agent header sent by every request from this client.
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/5.0 (X11; U; Linux x86_64; en-US) AppleWebKit/534.13 (KHTML, like Gecko) Chrome/9.0.597.107 Safari/534.13");
        // Same content charset and accept-language values as the generic builder; only the user
        // agent differs.
        HttpProtocolParams.setContentCharset(httpParams, "utf-8;q=0.7,*;q=0.3");
        httpParams.setParameter("http.language.accept-language", "en-US,en;q=0.8,nb;q=0.6");
        httpParams.setBooleanParameter(HttpClient45Downloader.HTTP_PROTOCOL_HANDLE_REDIRECTS, HttpClient45Downloader.DEFAULT_FOLLOW_REDIRECT);
        return httpParams;
    }

    /**
     * Identical to createChromeParams except for the user agent, which is stored exactly as given.
     */
    private static HttpParams createGenericParamsWithUserAgent(final String userAgent) {
        HttpParams httpParams = new BasicHttpParams();
        httpParams.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        HttpProtocolParams.setContentCharset(httpParams, "utf-8;q=0.7,*;q=0.3");
        httpParams.setParameter("http.language.accept-language", "en-US,en;q=0.8,nb;q=0.6");
        httpParams.setBooleanParameter(HttpClient45Downloader.HTTP_PROTOCOL_HANDLE_REDIRECTS, HttpClient45Downloader.DEFAULT_FOLLOW_REDIRECT);
        return httpParams;
    }

    private static X509TrustManager getX509TrustManager() {
        if (null == tm)
            tm = new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                public void checkServerTrusted(X509Certificate[] chain,
                        String authType) throws CertificateException {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            };
        return tm;
    }

}
