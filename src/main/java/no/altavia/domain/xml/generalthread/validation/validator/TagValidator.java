/*
 * Rejects a tag array that holds a null tag or a tag whose text is null or only whitespace; a null
 * or empty array passes.
 */
package no.altavia.domain.xml.generalthread.validation.validator;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.validation.annotation.TagsValid;

public class TagValidator implements ConstraintValidator<TagsValid, Tag[]> {

	public void initialize(TagsValid tagsValid) {
	}

	public boolean isValid(Tag[] tags, ConstraintValidatorContext validatorContext) {
		if (tags == null) {
			return true;
		}
		for (Tag tag : tags) {
			// The first empty tag ends the scan.
			if (isTagEmpty(tag)) {
				return false;
			}
		}
		return true;
	}

	private boolean isTagEmpty(Tag tag) {
		return tag == null || tag.getTag() == null || tag.getTag().trim().equals("");
	}

}
