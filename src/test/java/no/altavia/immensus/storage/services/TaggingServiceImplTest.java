/*
 * Stores a tag in a category named by a metadata string, links the two through a tag category, and
 * attaches that to a stored tagging target through a group. It then asks the tagging service for
 * tags of new, unsaved targets that have the same customer id, reference and type. The lookup
 * therefore has to match targets by those values, not by the stored instance, and the result is
 * checked for each target and each requested metadata.
 */
package no.altavia.immensus.storage.services;

import static no.altavia.immensus.storage.StorageTestContexts.SOURCE;
import static no.altavia.immensus.storage.StorageTestContexts.bean;
import static no.altavia.immensus.storage.StorageTestContexts.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.dao.tagging.CategoryDao;
import no.altavia.immensus.storage.dao.tagging.TagCategoryDao;
import no.altavia.immensus.storage.dao.tagging.TagCategoryGroupDao;
import no.altavia.immensus.storage.dao.tagging.TagDao;
import no.altavia.immensus.storage.dao.tagging.source.TaggingTargetDao;
import no.altavia.immensus.storage.domain.tagging.Category;
import no.altavia.immensus.storage.domain.tagging.Tag;
import no.altavia.immensus.storage.domain.tagging.TagCategory;
import no.altavia.immensus.storage.domain.tagging.TagCategoryGroup;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;
import no.altavia.immensus.storage.domain.tagging.TaggingTargetType;
import no.altavia.immensus.storage.services.domain.SourceTagMap;

import org.junit.Test;

public class TaggingServiceImplTest {

	@Test
	public void exportsTheTagsOfTheRequestedCategoriesForEachTarget() {
		TaggingService service = bean(SOURCE, "taggingService", TaggingService.class);
		String metaData = unique("industry");
		Tag tag = new Tag();
		tag.setValue(unique("telecom"));
		bean(SOURCE, "tagDao", TagDao.class).save(tag);
		Category category = new Category();
		category.setMetaData(metaData);
		bean(SOURCE, "categoryDao", CategoryDao.class).save(category);
		TagCategory tagCategory = new TagCategory();
		tagCategory.setTag(tag);
		tagCategory.setCategory(category);
		bean(SOURCE, "tagCategoryDao", TagCategoryDao.class).save(tagCategory);

		// nanoTime gives a customer id that earlier runs are unlikely to share, which keeps old
		// data from matching these targets.
		Long customerId = System.nanoTime();
		// Reference 17 links the stored target to the tagged lookup target; reference 18 has no
		// stored match.
		TaggingTarget stored = target(customerId, "17");
		bean(SOURCE, "taggingTargetDao", TaggingTargetDao.class).save(stored);
		TagCategoryGroup group = new TagCategoryGroup();
		group.setGroupName("default");
		group.setTaggingTarget(stored);
		// The group holds the one tag category, which is the only route from the target to the
		// tag.
		group.setTagCategories(new HashSet<TagCategory>(Arrays.asList(tagCategory)));
		bean(SOURCE, "tagCategoryGroupDao", TagCategoryGroupDao.class).save(group);

		// unsaved targets as a caller builds them; the second one is not tagged
		TaggingTarget tagged = target(customerId, "17");
		TaggingTarget untagged = target(customerId, "18");
		// The result map is keyed by the unsaved objects passed in, and only categories with this
		// metadata are requested.
		Map<TaggingTarget, List<SourceTagMap>> tags = service.getTagForTargets(Arrays.asList(tagged, untagged), Arrays.asList(metaData));

		assertEquals(1, tags.get(tagged).size());
		// Each SourceTagMap maps a requested metadata to the tag value found under it.
		assertEquals(tag.getValue(), tags.get(tagged).get(0).get(metaData));
		// The untagged target must still be a key with an empty list; if it were missing, get
		// would return null and this line would throw.
		assertTrue(tags.get(untagged).isEmpty());
		// A metadata that no category uses yields an empty list, even for the tagged target.
		assertTrue(service.getTagForTargets(Arrays.asList(tagged), Arrays.asList(unique("other"))).get(tagged).isEmpty());
	}

	private TaggingTarget target(Long customerId, String ref) {
		TaggingTarget target = new TaggingTarget();
		target.setCustomerId(customerId);
		target.setTargetRef(ref);
		// All lookups use the SOURCE target type, the same as the stored target.
		target.setType(TaggingTargetType.SOURCE);
		return target;
	}
}
