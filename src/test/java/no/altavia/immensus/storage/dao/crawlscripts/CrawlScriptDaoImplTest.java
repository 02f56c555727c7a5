/*
 * Writes a crawl script through a HibernateTemplate on the context's session factory, reads it
 * back through the DAO by id, then deletes it through the template and checks that the DAO then
 * returns null.
 */
package no.altavia.immensus.storage.dao.crawlscripts;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import no.altavia.immensus.storage.domain.crawlscripts.CrawlScript;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class CrawlScriptDaoImplTest {

	@Test
	public void readsAStoredScriptById() {
		CrawlScriptDao dao = bean(SOURCE, "crawlScriptDao", CrawlScriptDao.class);
		// The template uses the same session factory bean as the DAO, so a row saved through one
		// is visible through the other.
		HibernateTemplate template = new HibernateTemplate(bean(SOURCE, "sessionFactory", SessionFactory.class));
		CrawlScript script = new CrawlScript();
		script.setScriptcontent("println 'crawl'");
		// Saving assigns the script id that both lookups use.
		template.save(script);

		assertEquals("println 'crawl'", dao.getScript(script.getScriptId()).getScriptcontent());
		template.delete(script);
		// After the delete the lookup by the same id yields null, not an exception.
		assertNull(dao.getScript(script.getScriptId()));
	}
}
