/*
 * Collects validation failures into a caller-supplied FieldError list instead of throwing, so a
 * caller can run several checks and inspect the list afterwards. One method checks a tag's name
 * text. The other checks that a meta map holds the required number of keys, that one keyword is
 * present, that its value list has an allowed size and that a TypeValidator accepts it. Each call
 * adds at most one error, because each check is an else-if branch that adds one error and then
 * returns or ends.
 */
package no.altavia.ingentia.news.behaviours.internal;

import java.util.List;
import java.util.Map;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.Tag;

/**
 * A convenience class
 */
public class ValidationUtils {

    /**
     * Basic tag validation
     *
     * @param tag    the tag to validate
     * @param errors list that contains validation errors to be updated in case
     *               any errors are found.
     */
    public static void validateTag(Tag tag, List<FieldError> errors) {
        // The null check comes first so the later calls on getTag() cannot fail on a null name.
        if (tag.getTag() == null) {
            errors.add(new FieldError("Tag", "TagName is null."));
        } else if (tag.getTag().length() < 1) {
            errors.add(new FieldError("Tag", "TagName is empty."));
        } else if (tag.getTag().trim().length() < 1) {
            errors.add(new FieldError("Tag", "TagName only contains whitespaces."));
        } else if (tag.getTag().matches("^.*\\s{2,}.*$")) {
            errors.add(new FieldError("Tag", "TagName contains a sequence of more than one whitespace."));
        }
    }

    /**
     * A bound of -1 means unbounded: the range check below turns a minimum of -1 into 0 and a
     * maximum of -1 into Integer.MAX_VALUE.
     */
    public static void validateMapKeyword(Map<String, List<String>> map, List<FieldError> errors, String keywordToValidate, TypeValidator typeValidator, int valueListSizeMinimum, int valueListSizeMaximum, int requiredTotalSize, String metaIdentifier) {
        if (map != null && !map.isEmpty()) {
            // The count mismatch is reported only when errors is still empty; if earlier errors
            // exist, a mismatch is ignored and the keyword checks run instead. E.g.
            // requiredTotalSize 3, four keys, empty errors gives "contain 4 meta entries".
            if (map.size() != requiredTotalSize && errors.size() == 0) {
                errors.add(new FieldError(metaIdentifier, "The message contain " + map.size() + " meta entries. The correct amount of metaentries should be " + requiredTotalSize));
                return;
            } else if (!map.containsKey(keywordToValidate)) {
                errors.add(new FieldError(metaIdentifier, " There are no " + keywordToValidate + " in the transformation result"));
                return;
            } else {
                List<String> meta = map.get(keywordToValidate);
                // When either bound is -1, an empty list is rejected here even though the range
                // check alone would allow size 0. A null list falls through to the range check.
                if ((isNotValidManyToOne(valueListSizeMinimum, valueListSizeMaximum, meta))) {
                    errors.add(new FieldError(metaIdentifier, " There are not a valid amount of metadata values" + keywordToValidate + " in the transformation result. The number of elements. There should atleast be more than one element"));
                } else if (isListNotNullAndBetweenThisSize(valueListSizeMinimum == -1 ? 0 : valueListSizeMinimum, valueListSizeMaximum == -1 ? Integer.MAX_VALUE : valueListSizeMaximum, meta)) {
                    errors.add(new FieldError(metaIdentifier, " There are not a valid " + keywordToValidate + " in the transformation result. The number of elements"));
                    return;
                } else if (!typeValidator.isValid(meta)) {
                    errors.add(new FieldError(metaIdentifier, " There are not a valid " + keywordToValidate + " in the transformation result. The value should only contain " + typeValidator.typeName() + " value"));
                    return;
                }
            }
        } else {
            // Reached for a null or empty map.
            errors.add(new FieldError(metaIdentifier, " There are no meta in the transformation result"));
            return;
        }
    }

    private static boolean isNotValidManyToOne(int valueListSizeMinimum,
            int valueListSizeMaximum, List<String> meta) {
        if ((valueListSizeMinimum == -1 || valueListSizeMaximum == -1) && (meta != null && meta
                .size() <= 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The single size is used as both minimum and maximum, so 1 demands exactly one value; -1 for
     * both allows any non-empty list.
     */
    public static void validateMapKeyword(Map<String, List<String>> map, List<FieldError> errors, String keywordToValidate, TypeValidator typeValidator, int valueListSize, int requiredTotalSize, String metaIdentifier) {
        validateMapKeyword(map, errors, keywordToValidate, typeValidator, valueListSize, valueListSize, requiredTotalSize, metaIdentifier);
    }

    /**
     * Returns true when the list is invalid: it is null, or its size lies outside the inclusive
     * bounds.
     */
    private static boolean isListNotNullAndBetweenThisSize(int valueListSizeMinimum, int valueListSizeMaximum, List<String> meta) {
        return meta == null || meta.size() < valueListSizeMinimum || meta.size() > valueListSizeMaximum;
    }

}
