/*
 * Web service contract that returns a transformation as text for a main source id.
 */
package no.altavia.ws.da;

import javax.jws.WebService;

@WebService
public interface SourceInfoService {

	String getTransformation(int mainSourceId);
	

}
