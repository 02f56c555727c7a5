/*
 * Builds, for each tagging target, a list of category-to-tag-value maps, one per tag category
 * group of that target. Only categories whose metadata is in the requested list are kept. Every
 * passed target gets an entry, which stays empty when nothing matches. The DAO supplies enriched
 * versions of the targets, and their groups and tag categories are walked inside one transaction.
 */
package no.altavia.immensus.storage.services;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import no.altavia.immensus.storage.dao.tagging.source.TaggingTargetDao;
import no.altavia.immensus.storage.domain.tagging.Category;
import no.altavia.immensus.storage.domain.tagging.Tag;
import no.altavia.immensus.storage.domain.tagging.TagCategory;
import no.altavia.immensus.storage.domain.tagging.TagCategoryGroup;
import no.altavia.immensus.storage.domain.tagging.TaggingTarget;
import no.altavia.immensus.storage.services.domain.SourceTagMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

public class TaggingServiceImpl implements TaggingService {

	Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private TaggingTargetDao sourceTagDao;

	@Transactional
	public Map<TaggingTarget, List<SourceTagMap>> getTagForTargets(List<TaggingTarget> targets, List<String> categoriesToExport) {
		Map<TaggingTarget, List<SourceTagMap>> tagForSources = buildDefaultTagForSources(targets);

		// Check if categories need to be considered
		if (CollectionUtils.isEmpty(categoriesToExport)) {
			// With no categories requested, each target maps to an empty list and the DAO is never
			// called.
			return tagForSources;
		}

		// Keys of the returned map are looked up in the default map, so they must equal the passed
		// targets. A target with a null enriched value keeps its empty list.
		Map<TaggingTarget, TaggingTarget> enrichedTargetMap = sourceTagDao.enrichedTaggingTargets(targets);

		
		for (Map.Entry<TaggingTarget, TaggingTarget> enrichedTargetEntry : enrichedTargetMap.entrySet()) {
			
			TaggingTarget originTarget =  enrichedTargetEntry.getKey();
			TaggingTarget enrichedTarget =  enrichedTargetEntry.getValue();
			if(enrichedTarget != null){
				List<SourceTagMap> sourceTags = tagForSources.get(originTarget);
				Set<TagCategoryGroup> tagCategoryGroups = enrichedTarget.getTagCategoryGroups();
				for (TagCategoryGroup tagCategoryGroup : tagCategoryGroups) {
					Set<TagCategory> tagCategories = tagCategoryGroup.getTagCategories();
					SourceTagMap sourceTag = generateSourceTag(categoriesToExport, tagCategories);
					// A group with no matching category adds nothing, so the list holds entries
					// only for groups with at least one match.
					if(!sourceTag.isEmpty())
						sourceTags.add(sourceTag);
				}
				tagForSources.put(originTarget, sourceTags);
			}
				
		}
		
		return tagForSources;
	}

	private Map<TaggingTarget, List<SourceTagMap>> buildDefaultTagForSources(List<TaggingTarget> targets) {
		List<SourceTagMap> sourceTags;
		Map<TaggingTarget, List<SourceTagMap>> tagForSourcesMap = Maps.newHashMap();
		for (TaggingTarget target : targets) {
			sourceTags = Lists.newArrayList();
			tagForSourcesMap.put(target, sourceTags);
		}
		return tagForSourcesMap;
	}

	/**
	 * Keys are category metadata strings in the order they are met. If two tag categories in a
	 * group share the same metadata, the later tag value replaces the earlier one. Example:
	 * requested [genre], and a group holding genre=jazz and mood=calm, gives {genre=jazz}.
	 */
	private SourceTagMap generateSourceTag(List<String> categories, Set<TagCategory> allTagCategories) {
		SourceTagMap sourceTagMap = new SourceTagMap();

		for (TagCategory tagCategory : allTagCategories) {
			Category category = tagCategory.getCategory();
			if(category != null){
				String metaData = category.getMetaData();
				Tag tag = tagCategory.getTag();
				if (categories.contains(metaData)) {
					sourceTagMap.put(metaData, tag.getValue());
				}				
			}
		}
		return sourceTagMap;
	}

	public TaggingTargetDao getSourceTagDao() {
		return sourceTagDao;
	}

	public void setSourceTagDao(TaggingTargetDao sourceTagDao) {
		this.sourceTagDao = sourceTagDao;
	}

}
