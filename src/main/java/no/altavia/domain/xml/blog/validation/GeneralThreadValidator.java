/*
 * Checks thread entries (posts) and their comments, and reports each problem as a FieldError added
 * to a list instead of throwing. validateGeneralMetaThreadEntries walks the entry array and uses
 * the meta flags on each entry to skip it or to stop the walk. For every other entry it calls
 * validateGeneralMetaEntry. That method runs the shared field checks and then the subclass hooks
 * validateConcretePostElements and validateAfterPostValidation, and returns that post's errors.
 * The field checkers are protected so subclasses can reuse them for their own fields and, through
 * validateSubEntry, for comments.
 */
package no.altavia.domain.xml.blog.validation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import no.altavia.commons.net.utils.UrlUtils;
import no.altavia.commons.validation.FieldError;
import no.altavia.commons.validation.UriValidator;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.ingentia.news.behaviours.internal.TransientMapUtils;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;

/**
 * Contains common functionality about how to validate thread entries
 */
public abstract class GeneralThreadValidator<C extends GeneralMetaThreadEntries, P extends GeneralThreadEntry> {

    /**
     * Cutoff year for ceckDateTooOld: a timestamp earlier than the current moment moved back to
     * this year is rejected.
     */
    private static final int TOOOLDYEAR = 1960;

    /**
     * The Date at epoch millisecond zero, i.e. 1970-01-01T00:00:00 GMT.
     */
    public static final Date beginningOfUnixTime = new Date(0L);

    public void validateGeneralMetaThreadEntries( C posts, List<FieldError> errors,
                                                  HtmlThreadTransformationBehaviourConfig htmlThreadTransformationBehaviourConfig,
                                                  Boolean useNewAuthorUriPrefix) {
        // Unchecked cast, so every element of the array must really be a P or the loop fails with
        // a ClassCastException.
        P[] postArray = (P[]) posts.getGeneralThreadEntries();

        // An empty array gives exactly one error, and the loop below then has nothing to do.
        validateIfGeneralThreadEntriesAreEmpty(errors, postArray);

        for ( P post : postArray ) {
            // The ignore-post test runs first, so an entry flagged both to ignore the post and to
            // ignore the thread is only skipped and does not end the walk.
            if ( isMetaEntry(post) &&
                 TransientMapUtils.isIgnorePost((GeneralMetaThreadEntry) post) ) {
                continue;
            } else if ( isMetaEntry(post) &&
                        TransientMapUtils.isIgnoreThread((GeneralMetaThreadEntry) post) ) {
                // If it is an ignored thread then none of the remaining entries should be
                // validated, as then the info is invalid. In other words, when we reach an ignore thread
                // stop cycling
                return;
            } else {
                // Each post gets its own fresh list, so the errors of one post never affect the
                // checks of the next, and the caller's list receives them in entry order.
                List<FieldError> postErrors = validateGeneralMetaEntry(post, htmlThreadTransformationBehaviourConfig, useNewAuthorUriPrefix);
                if ( postErrors.size() > 0 ) {
                    for ( FieldError postError : postErrors ) {
                        errors.add(postError);
                    }
                }
            }
        }
    }

    /**
     * Entries that are not GeneralMetaThreadEntry instances carry no ignore flags, so they are
     * always validated.
     */
    private boolean isMetaEntry(P post) {
        return post instanceof GeneralMetaThreadEntry;
    }

    private void validateIfGeneralThreadEntriesAreEmpty(List<FieldError> errors,
            GeneralThreadEntry[] postArray) {
        // Only a zero-length array counts; an array holding null elements passes here, and each
        // null later gets a "post is null" error.
        if ( postArray.length == 0 ) {
            errors.add(
                    new FieldError(
                            "GeneralThreadEntries[]",
                            "The entry does not have any entries. " +
                            "Check the filters and transformation"));
        }
    }

    /**
     * The method-level C shadows the class's C and accepts any config subtype. A null post or
     * config returns at once with a single error, and no hook is called.
     */
    public <C extends HtmlThreadTransformationBehaviourConfig> List<FieldError> validateGeneralMetaEntry(
                        P post, C config, Boolean useNewAuthorUriPrefix) {
        List<FieldError> errors = new ArrayList<FieldError>();

        if ( post == null ) {
            errors.add(new FieldError("post", "post is null"));
            return (errors);
        }

        if ( config == null ) {
            errors.add(new FieldError("HtmlTransformationBehaviourConfig", "HtmlTransformationBehaviourConfig is null"));
            return (errors);
        }

        // A post with every field empty skips all field checks, but validateAfterPostValidation
        // still runs with emptyPost set, so the subclass decides whether emptiness is an error.
        boolean emptyPost = isGeneralThreadEmpty(post);
        if ( !emptyPost ) {
            validateAuthor("Author", post.getAuthor(), errors);
            // The author link is optional (mandatory false) while the post link below is
            // mandatory, so only a missing post link is reported.
            validateLink("AuthorLink", post.getAuthorLink(), false, errors);
            validateUri("AuthorUri", post.getAuthorUri(), config.getAuthorUriValidatePattern(), errors);
            // This must stay after the author, author-link and author-URI checks: the prefix check
            // only runs when none of those has added an error.
            if (useNewAuthorUriPrefix) { validateAuthorUriToMatchNewPrefix(post, errors); }
            validateUri("Uri", post.getUri(), config.getUriValidatePattern(), errors);
            validateSubject("PostSubject", post.getSubject(), errors);
            validateLink("Link", post.getLink(), true, errors);
            // Format and locale come from the config, so the same timestamp text can pass for one
            // source and fail for another.
            validateTimestamp("Timestamp", post.getTimestamp(), config.getDateFormat(), config.getDateLocale(), errors);
            validateMessage("Message", post.getMessage(), errors);
            validateConcretePostElements(post, config, errors);
        }

        validateAfterPostValidation(post, config, errors, emptyPost);

        return (errors);
    }

    private void validateAuthorUriToMatchNewPrefix(P post, List<FieldError> errors) {
        if (errors.size() < 1 && post.getAuthorUri() != null
                && !post.getAuthorUri().matches("^user://.+$")) {
            errors.add(new FieldError("AuthorUri",
                    "AuthorUri is not starting with 'user://' element."));
        }
    }

    /**
     * Tells whether the elements specific to the concrete post type are all empty
     */
    public abstract boolean isConcreteElementsEmpty(P post);

    protected abstract void validateConcretePostElements( P post,
            HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors );

    protected abstract void validateAfterPostValidation( P post,
            HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors,
            boolean emptyPost );

    protected void validateSubject( String fieldName, String field,
            List<FieldError> errors ) {
        // Null and "" give the same message; only an all-whitespace subject gets the second
        // message, and leading or trailing spaces around text are accepted.
        if ( field == null || field.length() < 1 ) {
            errors.add(new FieldError(fieldName, "Subject is empty."));
        } else if ( field.matches("^\\s+$") ) {
            errors.add(new FieldError(fieldName, "Subject contains only whitespace."));
        }
    }

    protected void validateBooleanInList( String fieldName,
            List<FieldError> errors, List<String> booleans ) {
        // Zero or several values give the count error; only a list of exactly one value goes on to
        // be parsed, so each call adds at most one error.
        if ( booleans.size() == 0 || booleans.size() > 1 ) {
            errors.add(new FieldError(fieldName, "The ignorePost command " +
            										"must only have one boolean argument"));
        }
        if ( booleans.size() == 1 ) {
            try {
                parseBoolean(booleans.get(0));
            } catch ( Exception e ) {
                errors.add(new FieldError(
                        fieldName,
                        "The ignorePost command must have a valid boolean. The boolean supplied was "
                                + booleans.get(0) + ""));
            }
        }
    }

    /**
     * @throws IllegalArgumentException if the input is neither "true" nor "false"
     */
    private static boolean parseBoolean( String input )
            throws IllegalArgumentException {

        // Comparison is case-insensitive but untrimmed: "TRUE" is accepted, " true" throws.
        boolean isTrue = (input != null && input.equalsIgnoreCase("true"));
        boolean isFalse = (input != null && input.equalsIgnoreCase("false"));

        if ( !isFalse && !isTrue ) {
            throw new IllegalArgumentException("The input was not a boolean");
        }
        return (Boolean.parseBoolean(input));

    }

    protected void validateNumber( String name, int sequenceNumber,
            List<FieldError> errors, List<Integer> notAllowedIntegers ) {
        // One error per matching list element, so a value listed twice in notAllowedIntegers is
        // reported twice.
        for ( Integer notAllowedInteger : notAllowedIntegers ) {
            if ( sequenceNumber == notAllowedInteger ) {
                errors.add(new FieldError(name, name + " is not allowed to be " + sequenceNumber
                        + ""));
            }
        }
    }

    /**
     * Will validate a link
     * 
     * @param name
     * @param value
     *            The value to be validated
     * @param mandatory
     *            if mandatory, then report error when missing.
     * @param errors
     *            The list to hold the errors
     */
    protected void validateLink( String name, String value, boolean mandatory,
            List<FieldError> errors ) {
        // Null and empty values are reported only when mandatory. Any non-empty value is always
        // prefix-checked, even an optional one.
        if ( value == null ) {
            if ( mandatory ) {
                errors.add(new FieldError(name, name + " is null."));
            }
        } else if ( value.length() < 1 ) {
            if ( mandatory ) {
                errors.add(new FieldError(name, name + " is empty."));
            }
        } else {
            boolean doesNotStartWithHttp = !value.startsWith("http://");
            boolean doesNotStartWithHttps = !value.startsWith("https://");
            if ( doesNotStartWithHttp && doesNotStartWithHttps ) {
                errors.add(new FieldError(name, name + " does not start with 'http://' or 'https://'"));
            }
        }
    }

    protected void validateUri( String name, String value, String pattern,
            List<FieldError> errors ) {
        // The checks are an else-if chain, so at most one error is added per call and the pattern
        // is only tried on a value with visible characters.
        if ( value == null ) {
            errors.add(new FieldError(name, name + " is null."));
        } else if ( value.length() < 1 ) {
            errors.add(new FieldError(name, name + " is empty."));
        } else if ( value.trim().length() < 1 ) {
            errors.add(new FieldError(name, name + " contains only whitespaces."));
        } else if ( !UriValidator.validateUriByRegexp(value, pattern) ) {
            errors.add(new FieldError(name, name + " : " + value + " does not match pattern: " + pattern
                    + ""));
        }
    }

    /**
     * Same first-match chain as validateUri; the last branch rejects two or more consecutive
     * whitespace characters anywhere, e.g. "John  Doe", while "John Doe" passes.
     */
    protected void validateAuthor( String name, String value, List<FieldError> errors ) {
        if ( value == null ) {
            errors.add(new FieldError(name, name + " is null."));
        } else if ( value.length() < 1 ) {
            errors.add(new FieldError(name, " is empty."));
        } else if ( value.trim().length() < 1 ) {
            errors.add(new FieldError(name, name + " only contains whitespaces."));
        } else if ( value.matches("^.*\\s{2,}.*$") ) {
            errors.add(new FieldError(name, name + " contains a sequence of more than" +
            		                        " one whitespace."));
        }
    }

    protected void validateTimestamp( String name, String value,
            String dateFormat, String dateLocal, List<FieldError> errors ) {
        // The whole method sits in one try, so any exception from building the formatter or
        // parsing becomes a single "not parsable" error instead of escaping.
        try {
            if ( value == null ) {
                errors.add(new FieldError(name, name + " is null"));
            } else if ( value.length() < 1 ) {
                errors.add(new FieldError(name, name + " is empty."));
            } else if ( value.matches("^\\s+$") ) {
                errors.add(new FieldError(name, name + " contains only whitespaces."));
            } else if ( value.matches(".*\\s{2,}.*") ) {
                errors.add(new FieldError(name, name + " contains a sequence of more than" +
                                                      " one whitespace characters."));
            } else if ( value.replaceAll("[a|A|p|P][m|M]", "").matches(
                    "[^\\s\\d]") ) {
                errors.add(new FieldError(name, name + " contains a characters that" +
                                                      " is not allowed in a timestamp."));
            } else {
                // A new formatter per call with the config's pattern and locale; the locale
                // matters for parsing month and day names.
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,
                        new Locale(dateLocal));
                // Parsing and re-formatting both use GMT, so the round-trip comparison below does
                // not depend on the machine's default time zone.
                sdf.setTimeZone( TimeZone.getTimeZone("GMT") );

                // SimpleDateFormat.parse(String) can succeed on a prefix of the text, which is why
                // the round-trip comparison below is still needed.
                Date timestamp = sdf.parse(value);

                // Both range checks run on every parsed timestamp, so one value can collect a
                // future or too-old error and a pattern error together.
                ceckDateFromFuture(name, errors, timestamp);
                ceckDateTooOld(name, errors, timestamp);

                // Formatting the parsed date back must give the original value, otherwise
                // the pattern does not fit the timestamp
                if ( !validateTimestampPattern(value, sdf, timestamp) ) {
                    errors.add(new FieldError(name, name
                            + " have an error in the timestamp pattern. Converted values" +
                            " that failed was " + (value) + " "));
                }
            }
        } catch ( Exception ex ) {
            errors.add(new FieldError(name, name + " not parsable. " + ex.getMessage()));
        }
    }

    private static void ceckDateTooOld( String name, List<FieldError> errors, Date timestamp ) {
        // The cutoff keeps today's month, day and time of day and only moves the year, so it is
        // the current moment moved back to that year.
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.set(GregorianCalendar.YEAR, TOOOLDYEAR);
        Date now = gregorianCalendar.getTime();
        // Strictly before: a timestamp exactly at the cutoff passes.
        if ( timestamp.before(now) ) {
            errors.add(new FieldError(name, String.format(
                    " %s is too old to be a realistic. ", name)));
        }
    }

    private static void ceckDateFromFuture( String name, List<FieldError> errors, Date timestamp ) {
        // Allows up to 24 hours of lead over the current time, so a timestamp 23 hours ahead
        // passes and one 25 hours ahead fails.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, 24);// Adds 24 hours
        Date now = c.getTime();
        if ( timestamp.after(now) ) {
            errors.add(new FieldError(name, name + " from the future."));
        }
    }

    /**
     * Runs the common comment checks in a fixed order and then the subclass hook, so the hook sees
     * the errors already added for this comment.
     */
    protected void validateSubEntry(P rootEntry, GeneralThreadComment subEntry, boolean emptyPost,
            HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors, boolean allowEmptySubject) {
        validateAuthor("CommentAuthor", subEntry.getAuthor(), errors);
        validateLink("CommentAuthorLink", subEntry.getAuthorLink(), false, errors);
        validateUri("CommentAuthorUri", subEntry.getAuthorUri(), config.getAuthorUriValidatePattern(),
                errors);
        // allowEmptySubject flips the rule: when it is set, the comment subject must be absent
        // instead of present.
        if ( !allowEmptySubject ) {
            validateSubject("CommentSubject", subEntry.getSubject(), errors);
        } else {
            // A null subject is treated as "", so both null and empty pass when empty subjects are
            // required.
            String field = subEntry.getSubject() == null ? "" : subEntry.getSubject();
            String fieldName = "CommentSubject";
            if (field.length() != 0) {
                errors.add(new FieldError(fieldName, "Should not contain anything beacause the allowEmptySubject is set"
                        + " true. Check the configuration and that the transformation is correct"));
            }
        }

        // The comment link is not mandatory, however it is validated if it exists
        validateLink("CommentLink", subEntry.getLink(), false, errors);
        validateTimestamp("CommentTimestamp", subEntry.getTimestamp(), config.getDateFormat(),
                config.getDateLocale(), errors);
        validateMessage("CommentMessage", subEntry.getMessage(), errors);
        // Comment URIs use their own config pattern, separate from the author and post URI
        // patterns.
        validateUri("CommentUri", subEntry.getUri(), config.getCommentUriValidatePattern(), errors);

        // Subclass-specific comment checks run last, after every common check above.
        abstractValidateSubEntry(rootEntry, subEntry, emptyPost, config, errors, allowEmptySubject);
    }

    protected abstract void
            abstractValidateSubEntry(P rootEntry, GeneralThreadComment subEntry,
                               boolean emptyPost, HtmlThreadTransformationBehaviourConfig config,
                               List<FieldError> errors, boolean allowEmptySubject);


    private static boolean validateTimestampPattern(String value, SimpleDateFormat sdf, Date timestamp) {
        // Only the formatted side is trimmed and the comparison ignores case. With "dd MMM yyyy",
        // "5 Jan 2020" parses but formats back as "05 Jan 2020", so it fails.
        String formatted = sdf.format(timestamp).trim();
        if (!value.equalsIgnoreCase(formatted)) {
            return false;
        }
        return true;
    }

    protected void validateMessage( String name, String value,
            List<FieldError> errors ) {
        // A whitespace-only message gets the same "is empty" error as "".
        if ( value == null ) {
            errors.add(new FieldError(name, name + " is null"));
        } else if ( value.trim().length() < 1 ) {
            errors.add(new FieldError(name, name + " is empty."));
        }
    }

    protected void validateUrls( String name, String url, List<FieldError> errors ) {
        try {
            // The return value is discarded; only an IllegalArgumentException from
            // UrlUtils.stripIllegalChars turns into an error, and any other exception propagates.
            UrlUtils.stripIllegalChars(url);

        } catch ( IllegalArgumentException e ) {
            errors.add(new FieldError(name, name + ": " + url + " is not a valid url"));
        }
    }

    /**
     * Tells whether none of the fields of the post are set
     */
    public boolean isGeneralThreadEmpty(P post) {
        // Emptiness is tested by length, so a field holding only spaces counts as set. The post is
        // empty only if the subclass also reports its own elements empty.
        if ( (post.getAuthor() == null || post.getAuthor().length() < 1) &&
             (post.getAuthorLink() == null || post.getAuthorLink().length() < 1) &&
                (post.getAuthorUri() == null || post.getAuthorUri().length() < 1) &&
             (post.getSubject() == null || post.getSubject().length() < 1) &&
             (post.getUri() == null || post.getUri().length() < 1) &&
             (post.getLink() == null || post.getLink().length() < 1) &&
             (post.getTimestamp() == null || post.getTimestamp().length() < 1) &&
               (post.getMessage() == null || post.getMessage().length() < 1) &&
                isConcreteElementsEmpty(post) ) {

        	return true;
        }
        return false;
    }

    public static boolean validateDateFormat(String dateFormat, String originalDateString, String strLocale) {
        // Both strings are trimmed before the try, so a null format or date string throws here
        // instead of returning false.
        dateFormat = dateFormat.trim();
        originalDateString = originalDateString.trim();
        // A null or blank locale string falls back to the JVM default locale.
        Locale l = (strLocale == null || strLocale.trim().equals("") ?
                                  null : new Locale(strLocale));
        SimpleDateFormat sdf = (l != null ? new SimpleDateFormat(dateFormat, l) :
                                new SimpleDateFormat(dateFormat));
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // Same parse-then-round-trip rule as validateTimestamp, but any failure just yields
            // false and no error text.
            Date parsedDate = sdf.parse(originalDateString);
            return validateTimestampPattern(originalDateString, sdf, parsedDate);
        } catch ( Exception e ) {
            return false;
        }
    }
}
