package no.altavia.commons.net.cookies;

/**
 * Thrown to indicate an error condition related to a CookiesHandler.
 * 
 *
 */
public class CookiesHandlerException extends Exception
{
    /**
     * Changing this value stops instances serialized with the old value from being deserialized.
     */
    private static final long serialVersionUID = 3744203389936975663L;

    /**
     * Creates a CookiesHandlerException with no message or cause.
     */
    public CookiesHandlerException()
    {
        super();
    }

    /**
     * Creates a CookiesHandlerException with a message and specific cause.
     * 
     * @param message Message explaining the exception.
     * @param cause The cause that caused the exception.
     */
    public CookiesHandlerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Creates a CookiesHandlerException with only a message.
     * 
     * @param message Message explaining the exception.
     */
    public CookiesHandlerException(String message)
    {
        super(message);
    }
}
