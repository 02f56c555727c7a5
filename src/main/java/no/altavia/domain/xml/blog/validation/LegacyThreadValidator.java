/*
 * Validates legacy forum entries (ThreadEntryForum), which have no comments: the sub-entry hook
 * throws and the after-post hook does nothing. The concrete-field checks add a mandatory
 * discussion link, a discussion URI matched against the config's root pattern, an optional parent
 * URI, and a rule against subjects that are only a reply prefix. A post counts as concretely empty
 * when the discussion link and discussion URI are both missing.
 */
package no.altavia.domain.xml.blog.validation;

import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthreadforums.ThreadEntryForum;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.LegacyThreadTransformationBehaviourConfig;

public class LegacyThreadValidator extends
GeneralMetaThreadValidator<GeneralMetaThreadEntries, ThreadEntryForum> {

    @Override
    protected void abstractValidateSubEntry( ThreadEntryForum rootEntry, GeneralThreadComment subEntry,
            boolean emptyPost, HtmlThreadTransformationBehaviourConfig config,
            List<FieldError> errors, boolean allowEmptySubject ) {
        // Calling validateSubEntry on this validator therefore runs all common comment checks and
        // then throws.
        throw new UnsupportedOperationException(
            "The abstractValidateSubEntry method call should never occurr " +
                    "beacause no comments/subentries are found in the legacy thread " +
                    "transformation");

    }

    @Override
    public boolean isConcreteElementsEmpty(ThreadEntryForum post) {
        String discussionLink = post.getDiscussionLink();
        boolean discussionIsNullOrEmpty = isFieldNullOrEmpty(discussionLink);

        String discussionUri = post.getDiscussionUri();
        boolean discussionUriIsNullOrEmpty = isFieldNullOrEmpty(discussionUri);

        String parentUri = post.getParentUri();
        boolean parentUrIsNullOrEmpty = isFieldNullOrEmpty(parentUri);

        // Not checking the parentUri, hence not complaining if it is empty.
        return (discussionIsNullOrEmpty && discussionUriIsNullOrEmpty);
    }

    private boolean isFieldNullOrEmpty(String field) {
        // isEmpty does not trim, so a whitespace-only field counts as present.
        boolean fieldIsNullOrEmpty = (field == null || field.isEmpty());
        return fieldIsNullOrEmpty;
    }

    @Override
    protected void validateAfterPostValidation( ThreadEntryForum post,
            HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors,
            boolean emptyPost ) {
        // No sub entries in the legacy thread, hence not calling the method
        // validateSubEntry here

    }

    @Override
    protected void validateConcretePostElements( ThreadEntryForum post,
            HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors ) {
        // The config must be a LegacyThreadTransformationBehaviourConfig, otherwise this cast
        // throws ClassCastException.
        LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig =
                (LegacyThreadTransformationBehaviourConfig) config;

        validateUris(post, errors, legacyThreadTransformationBehaviourConfig);
        validateLink("DiscussionLink", post.getDiscussionLink(), true, errors);
        onlyReValidateSubject(errors, "PostSubject", post.getSubject());
    }

    private void validateUris(ThreadEntryForum post, List<FieldError> errors,
            LegacyThreadTransformationBehaviourConfig legacyThreadTransformationBehaviourConfig) {
        validateUri(
                "DiscussionUri",
                post.getDiscussionUri(),
                legacyThreadTransformationBehaviourConfig.getRootValidatePattern(),
                errors);
        String parentUri = post.getParentUri();
        // The parent URI is optional: it is only checked when non-empty, and against the general
        // URI pattern rather than the root pattern used for the discussion URI.
        if (parentUri != null && !parentUri.isEmpty()) {
            validateUri("ParentUri", parentUri,
                    legacyThreadTransformationBehaviourConfig.getUriValidatePattern(),
                    errors);
        }
    }

    private void onlyReValidateSubject(List<FieldError> errors, String fieldName, String field) {
        // Lower-casing first makes "RE: " and "Re" match. matches() needs the whole subject to be
        // "re", optionally followed by a colon, and then only whitespace, so "Re: hello" passes.
        boolean isOnlyRe = field.toLowerCase().matches("^(re\\:\\s*)|^(re\\s*)");
        if (isOnlyRe) {
            String message = "The post subject contains only RE: or re";
            FieldError fieldError = new FieldError(fieldName, message);
            errors.add(fieldError);
        }
    }

}
