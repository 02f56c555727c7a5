package no.altavia.commons.net.cookies;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.io.IOUtils;

/**
 * Implementation of the cookies handler that excludes cookies based on a {@link CookieFilter} filter.
 * 
 * 
 */
public class ExcludingCookiesHandler implements CookiesHandler
{

    /**
     * This String is added as a prefix to the cookieFilterLocation property to indicate that it should be loaded from the
     * classpath.
     */
    public static final String CLASSPATH_RESOURCE_PREFIX = "classpath:/";

    private String cookieFilterLocation = CLASSPATH_RESOURCE_PREFIX + "excludefilter.properties";

    private List<CookieFilter> filters = null;

    /**
     * Returns the location of the properties file with the filters.
     * 
     * @return The cookie filter location.
     */
    public String getCookieFilterLocation()
    {
        return cookieFilterLocation;
    }

    /**
     * Sets the location of the properties file with the filters.
     * 
     * @param cookieFilterLocation
     *            The cookie filter location. If it is not prefixed with {@value #CLASSPATH_RESOURCE_PREFIX} it is loaded as a
     *            file resource.
     */
    public void setCookieFilterLocation(String cookieFilterLocation)
    {
        this.cookieFilterLocation = cookieFilterLocation;
    }

    /* (non-Javadoc)
     * @see no.altavia.commons.net.cookies.CookiesHandler#handleCookies
     */
    @Override
    @SuppressWarnings("deprecation")
	public void handleCookies(HttpClient client) throws CookiesHandlerException
    {
        // Filters are loaded once on first use and then kept. Changing the location afterwards has
        // no effect on this instance.
        if (filters == null)
        {
            initialize();
        }

        // The cookies are copied out before the state is cleared. Only the copies that no filter
        // excludes are added back.
        Cookie[] cookies = client.getState().getCookies();
        client.getState().clearCookies();

        for (Cookie cookie : cookies)
        {
            //Match it
            boolean exclude = false;

            // A cookie is dropped if any one filter matches. The order of the filters does not
            // matter.
            for (CookieFilter cookieFilter : filters)
            {
                if (cookieFilter.getType() == CookieFilterType.NAME
                        && cookieFilter.getMustMatch().equalsIgnoreCase(cookie.getName()))
                {
                    exclude = true;
                }
                else if (cookieFilter.getType() == CookieFilterType.DOMAIN
                        && cookieFilter.getMustMatch().equalsIgnoreCase(cookie.getDomain()))
                {
                    exclude = true;
                }
            }
            if (!exclude)
            {
                client.getState().addCookie(cookie);
            }
        }

    }

    protected void initialize() throws CookiesHandlerException
    {
        Properties properties = new Properties();
        InputStream in = null;
        try
        {
            if (cookieFilterLocation.startsWith(CLASSPATH_RESOURCE_PREFIX))
            {
                // Cutting one character short keeps the leading "/".
                // "classpath:/excludefilter.properties" becomes "/excludefilter.properties", which
                // is looked up from the classpath root.
                in = this.getClass().getResourceAsStream(
                        cookieFilterLocation.substring(CLASSPATH_RESOURCE_PREFIX.length() - 1));
                if (in == null)
                {
                    throw new IOException("Resource not found: " + cookieFilterLocation);
                }
            }
            else
            {
                in = new FileInputStream(cookieFilterLocation);
            }
            properties.load(in);
        }
        catch (IOException ex)
        {
            throw new CookiesHandlerException("Unable to load exclusion filter from the specified location ("
                    + cookieFilterLocation + ").", ex);
        }
        finally
        {
            IOUtils.closeQuietly(in);
        }

        List<CookieFilter> loaded = new ArrayList<CookieFilter>();
        // Only the values matter, each written as "TYPE;text", for example "DOMAIN;.example.com".
        // The keys just name the entries.
        for (Map.Entry<Object, Object> entry : properties.entrySet())
        {
            String value = (String) entry.getValue();
            String[] config = value.split(";");
            // Exactly one ";" is required. "NAME;" also fails, because split drops the trailing
            // empty part and leaves one element.
            if (config.length != 2)
            {
                throw new CookiesHandlerException("Invalid entry found: " + (String) entry.getKey() + "="
                        + (String) entry.getValue());
            }

            CookieFilterType type = CookieFilterType.NAME;
            // Only the exact, case-sensitive "DOMAIN" selects domain matching. Any other type text
            // becomes a NAME filter.
            if (config[0].equals("DOMAIN"))
            {
                type = CookieFilterType.DOMAIN;
            }

            CookieFilter filter = new CookieFilter(type, config[1]);
            loaded.add(filter);

        }
        filters = loaded;

    }
}
