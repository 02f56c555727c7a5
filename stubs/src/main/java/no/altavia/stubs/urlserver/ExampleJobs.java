/*
 * Example data for the URL-server stand-in: the rows its example jobs refer to (not a part of the program).
 */
package no.altavia.stubs.urlserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.altavia.immensus.storage.dao.transform.TransformationDao;
import no.altavia.immensus.storage.domain.collection.Collection;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.configuration.Config;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.transform.Transformation;
import no.altavia.stubs.da.SourceInfoStandIn;

import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * The rows behind the example jobs of the URL-server stand-in (conf/urlserver), which the URL server's
 * own database holds for real jobs: stores the five transformations the job configurations name (ids
 * 1..5 there) through TransformationDao, and for the blog jobs (main sources 101 and 102 there) a config
 * holding the blog global config, a collection, their collection config and two main sources, which the
 * configuration service reads for shouldFullCrawl. Then writes a copy of conf/urlserver with those ids
 * replaced by the stored ones and the example site's address by the given one.
 *
 * java ... no.altavia.stubs.urlserver.ExampleJobs targetFolder [siteAddress]
 * writes targetFolder/jobs, the job folder for UrlServerStandIn.
 */
public class ExampleJobs {

	public static final String FOLDER = "conf/urlserver";
	public static final String SITE_ADDRESS = "127.0.0.1:8089";
	private static final String[] TRANSFORMATIONS = { "conf/transformation/TestTransformation.xq",
			"conf/groovyscript/GroovyTransformation.groovy", "conf/transformation/legacy/1.xq", "conf/transformation/legacy/2.xq",
			"conf/transformation/YouTubeTransformation.xq" };
	private static final int[] MAIN_SOURCES = { 101, 102 };
	private static final Pattern TRANSFORMATION_ID = Pattern.compile("<(transformationId|threadTransformation|urlTransformation)>([1-5])<");

	private final TransformationDao transformationDao;
	private final HibernateTemplate db;
	private final List<Transformation> transformations = new ArrayList<Transformation>();
	private final List<Object> entities = new ArrayList<Object>();
	private final List<MainSource> mainSources = new ArrayList<MainSource>();

	/**
	 * @param storage the storage context of SourceInfoStandIn.STORAGE_CONTEXT
	 */
	public ExampleJobs(ApplicationContext storage) {
		transformationDao = storage.getBean("transformationDao", TransformationDao.class);
		db = new HibernateTemplate(storage.getBean("sessionFactory", SessionFactory.class));
	}

	/**
	 * Stores the rows and writes the copy of conf/urlserver into the target folder.
	 * @return the job folder of the copy
	 */
	public File store(File target, String siteAddress) throws IOException {
		for (String file : TRANSFORMATIONS) {
			Transformation transformation = new Transformation();
			transformation.setTransformation(read(new File(file), StandardCharsets.UTF_8));
			transformationDao.createTransformation(transformation);
			transformations.add(transformation);
		}
		Config config = new Config();
		config.setName("example blog " + System.nanoTime());
		config.setConfiguration(read(new File(FOLDER, "blog-global-config.xml"), StandardCharsets.UTF_8));
		Collection collection = new Collection();
		CollectionConfig collectionConfig = new CollectionConfig();
		collectionConfig.setCollection(collection);
		collectionConfig.setConfig(config);
		collectionConfig.setLastprocessed(new java.sql.Timestamp(System.currentTimeMillis()));
		entities.add(config);
		entities.add(collection);
		entities.add(collectionConfig);
		for (int id : MAIN_SOURCES) {
			MainSource mainSource = new MainSource();
			mainSource.setName("example blog " + id);
			mainSource.setCollection(collection);
			entities.add(mainSource);
			mainSources.add(mainSource);
		}
		for (Object entity : entities) {
			db.save(entity);
		}
		File jobs = new File(target, "jobs");
		jobs.mkdirs();
		for (File file : new File(FOLDER).listFiles()) {
			if (file.isFile()) {
				String text = read(file, StandardCharsets.UTF_8);
				// in one pass, so that a stored id that is also one of 1..5 is not replaced again
				Matcher matcher = TRANSFORMATION_ID.matcher(text);
				StringBuffer replaced = new StringBuffer();
				while (matcher.find()) {
					int storedId = transformations.get(Integer.parseInt(matcher.group(2)) - 1).getTransformationId();
					matcher.appendReplacement(replaced, "<" + matcher.group(1) + ">" + storedId + "<");
				}
				text = matcher.appendTail(replaced).toString();
				write(new File(target, file.getName()), text.replace(SITE_ADDRESS, siteAddress), StandardCharsets.UTF_8);
			}
		}
		for (File file : new File(FOLDER, "jobs").listFiles()) {
			String text = read(file, StandardCharsets.ISO_8859_1);
			for (int i = 0; i < MAIN_SOURCES.length; i++) {
				text = text.replace("mainsourceId=" + MAIN_SOURCES[i] + "\n", "mainsourceId=" + mainSources.get(i).getSourceid() + "\n");
			}
			write(new File(jobs, file.getName()), text.replace(SITE_ADDRESS, siteAddress), StandardCharsets.ISO_8859_1);
		}
		return jobs;
	}

	/**
	 * Deletes the rows stored.
	 */
	public void delete() {
		for (Transformation transformation : transformations) {
			transformationDao.deleteTransformation(transformation);
		}
		for (int i = entities.size() - 1; i >= 0; i--) {
			db.delete(db.merge(entities.get(i)));
		}
	}

	public List<Transformation> getTransformations() {
		return transformations;
	}

	public List<MainSource> getMainSources() {
		return mainSources;
	}

	private static String read(File file, Charset charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	private static void write(File file, String text, Charset charset) throws IOException {
		Files.write(file.toPath(), text.getBytes(charset));
	}

	public static void main(String[] args) throws IOException {
		ClassPathXmlApplicationContext storage = new ClassPathXmlApplicationContext(SourceInfoStandIn.STORAGE_CONTEXT);
		try {
			ExampleJobs example = new ExampleJobs(storage);
			File jobs = example.store(new File(args[0]), args.length > 1 ? args[1] : SITE_ADDRESS);
			for (int i = 0; i < TRANSFORMATIONS.length; i++) {
				System.out.println(TRANSFORMATIONS[i] + " stored as transformation " + example.getTransformations().get(i).getTransformationId());
			}
			for (int i = 0; i < MAIN_SOURCES.length; i++) {
				System.out.println("main source " + MAIN_SOURCES[i] + " stored as " + example.getMainSources().get(i).getSourceid());
			}
			System.out.println("job folder: " + jobs);
		} finally {
			storage.close();
		}
	}
}
