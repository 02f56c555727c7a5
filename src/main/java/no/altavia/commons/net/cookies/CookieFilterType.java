package no.altavia.commons.net.cookies;

/**
 * Filter type used in conjunction with {@link ExcludingCookiesHandler}.
 * 
 *
 */
public enum CookieFilterType
{
    /**
     * Means that the filter matches against the cookie name.
     */
    NAME,

    /**
     * Means that the filter matches against the cookie domain.
     */
    DOMAIN
}
