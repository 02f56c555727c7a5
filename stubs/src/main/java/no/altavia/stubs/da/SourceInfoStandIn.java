/*
 * Stand-in for the source-info server (ws.da.SourceInfoService), which is not part of this code base.
 */
package no.altavia.stubs.da;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;

import no.altavia.immensus.storage.dao.transform.TransformationDao;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.ws.da.SourceInfoService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stands in for the "da" source-info server (a SOAP service outside this code base): answers
 * getTransformation with the text of the transformation of that id in the transformation table,
 * read through TransformationDao (storage-source-context.xml, settings storage-db.properties).
 *
 * Published with the JAX-WS runtime on loopback:
 * java ... no.altavia.stubs.da.SourceInfoStandIn [address] [file.xq ...]
 * Each given file is first stored as a new transformation; its id is printed.
 */
@WebService(endpointInterface = "no.altavia.ws.da.SourceInfoService", serviceName = "SourceInfoService",
		portName = "SourceInfoServicePort", targetNamespace = "http://da.ws.altavia.no/")
public class SourceInfoStandIn implements SourceInfoService {

	public static final String DEFAULT_ADDRESS = "http://127.0.0.1:8096/da/SourceInfoService";
	public static final String STORAGE_CONTEXT = "no/altavia/immensus/storage/contexts/storage-source-context.xml";

	private final Logger log = LoggerFactory.getLogger(SourceInfoStandIn.class);

	private final TransformationDao transformationDao;
	private Endpoint endpoint;

	public SourceInfoStandIn(TransformationDao transformationDao) {
		this.transformationDao = transformationDao;
	}

	public String getTransformation(int transformationId) {
		Transformation transformation = transformationDao.getTransformationById(transformationId);
		log.info("Transformation {} asked for, found: {}", transformationId, transformation != null);
		return transformation == null ? null : transformation.getTransformation();
	}

	public void publish(String address) {
		endpoint = Endpoint.publish(address, this);
		log.info("Source-info stand-in published on {}", address);
	}

	public void stop() {
		if (endpoint != null) {
			endpoint.stop();
			endpoint = null;
		}
	}

	public static void main(String[] args) throws IOException {
		String address = args.length > 0 ? args[0] : DEFAULT_ADDRESS;
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(STORAGE_CONTEXT);
		TransformationDao dao = context.getBean("transformationDao", TransformationDao.class);
		for (int i = 1; i < args.length; i++) {
			Transformation transformation = new Transformation();
			transformation.setTransformation(new String(Files.readAllBytes(new File(args[i]).toPath()), StandardCharsets.UTF_8));
			dao.createTransformation(transformation);
			System.out.println(args[i] + " stored as transformation " + transformation.getTransformationId());
		}
		new SourceInfoStandIn(dao).publish(address);
	}
}
