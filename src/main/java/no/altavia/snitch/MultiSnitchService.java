package no.altavia.snitch;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;

import no.altavia.snitch.exception.SnitchServiceException;

/**
 * See SnitchService interface for details. Please note this implementation is simplistic in its nature. It will never evaluate whether any of the underlying services should
 * be snitched..
 * 
 */
public class MultiSnitchService implements SnitchService
{
	private Collection<SnitchService> services = Sets.newHashSet();

	@Override
	public void snitch(AbstractSnitchService.AppStatus appStatus, Map<String, Long> statistics) throws SnitchServiceException
	{
		for (SnitchService service : services)
		{
			service.snitch(appStatus, statistics);
		}
	}

	@Override
	public void snitch(AbstractSnitchService.AppStatus appStatus) throws SnitchServiceException
	{
		for (SnitchService service : services)
		{
			service.snitch(appStatus);
		}
	}

	@Override
	public void snitch() throws SnitchServiceException
	{
		for (SnitchService service : services)
		{
			service.snitch();
		}
	}

	public Collection<SnitchService> getServices()
	{
		return services;
	}

	public void setServices(final Collection<SnitchService> services)
	{
		this.services = services;
	}
}
