package no.altavia.ingentia.services.api;

import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import no.altavia.ingentia.services.converters.StringBooleanKeyValueTypeAdapter;

/**
 * The overloaded exists methods need distinct WSDL operations, which is why the single-uri form is
 * named existsUri, with wrapper classes of its own (by default both would be named after the
 * method, Exists). A Java call with one String picks that form over the varargs one.
 */
@WebService
public interface UriRepositoryServiceEndPoint  {

	/**
	 * Returns a Map where the key is the uri param and the Boolean value is
	 * a flag for if the uri exists in the repository. 
	 * @param uris the uris to retrieve the existence for
	 * @return a Map with uri as key and existence flag as value
	 */
	@WebResult
	@XmlJavaTypeAdapter(StringBooleanKeyValueTypeAdapter.class)
	public Map<String, Boolean> exists(@WebParam(name = "uri") String... uris);


	/**
	 * Returns <code>true</code> if the given uri param exists
	 * in the repository, otherwise false.
	 * @param string the uri to query for
	 * @return a Boolean flag to represent if the uri exists or not
	 */
	@WebMethod(operationName = "existsUri")
	@RequestWrapper(localName = "existsUri", className = "no.altavia.ingentia.services.api.jaxws.ExistsUri")
	@ResponseWrapper(localName = "existsUriResponse", className = "no.altavia.ingentia.services.api.jaxws.ExistsUriResponse")
	@WebResult
	public boolean exists(@WebParam(name = "uri") String string);

}
