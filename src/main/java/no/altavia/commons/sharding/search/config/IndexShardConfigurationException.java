/*
 * Unchecked exception for shard configuration problems. Its usual constructors pass the message
 * and cause straight to RuntimeException.
 */
package no.altavia.commons.sharding.search.config;

public class IndexShardConfigurationException extends RuntimeException
{
	private static final long serialVersionUID = 403384261178282902L;

	public IndexShardConfigurationException()
    {
        super();
    }

    public IndexShardConfigurationException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public IndexShardConfigurationException(String message)
    {
        super(message);
    }

    public IndexShardConfigurationException(Throwable cause)
    {
        super(cause);
    }
}
