package no.altavia.commons.net.cookies;

/**
 * Definition of a cookie filter used in conjunction with {@link ExcludingCookiesHandler}.
 * 
 * 
 */
public class CookieFilter
{
    /**
     * NAME compares mustMatch with the cookie name and DOMAIN compares it with the cookie domain.
     * Both compare the whole string, ignoring case.
     */
    private CookieFilterType type;

    private String mustMatch;

    /**
     * Creates a new filter.
     * 
     * @param type The filter to match against.
     * @param mustMatch Text that must match.
     */
    public CookieFilter(CookieFilterType type, String mustMatch)
    {
        this.type = type;
        this.mustMatch = mustMatch;
    }

    /**
     * Returns the filter type.
     * 
     * @return The filter type.
     */
    public CookieFilterType getType()
    {
        return type;
    }

    /**
     * Sets the filter type.
     * 
     * @param type The filter type to set.
     */
    public void setType(CookieFilterType type)
    {
        this.type = type;
    }

    /**
     * Returns the text that must match.
     * 
     * @return Text that must match.
     */
    public String getMustMatch()
    {
        return mustMatch;
    }

    /**
     * Sets the text that must match.
     * 
     * @param mustMatch The text to match against.
     */
    public void setMustMatch(String mustMatch)
    {
        this.mustMatch = mustMatch;
    }

}
