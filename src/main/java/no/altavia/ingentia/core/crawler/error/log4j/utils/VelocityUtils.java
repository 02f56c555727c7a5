/*
 * Renders the body and the subject of a log notification by merging a Velocity template, picked
 * from a LogVelocityTemplate, with a caller's model through Spring's VelocityEngineUtils. The two
 * methods differ only in which template path they read.
 */
package no.altavia.ingentia.core.crawler.error.log4j.utils;

import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;

import org.apache.velocity.app.VelocityEngine;
import org.springframework.ui.velocity.VelocityEngineUtils;

public class VelocityUtils {
    public static String generateMessageContent(final Map model, final LogVelocityTemplate velocityTemplate, final VelocityEngine velocityEngine) {
        Validators.ia.notNull(model);
        Validators.ia.notNull(velocityTemplate);
        Validators.ia.notNull(velocityEngine);

        // The path is trimmed so that whitespace around a configured value does not break the
        // engine's template lookup.
        final String template = velocityTemplate.getTemplatePath().trim();
        return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, template, model);
    }

    public static String generateSubject(final Map model, final LogVelocityTemplate velocityTemplate, final VelocityEngine velocityEngine) {
        Validators.ia.notNull(model);
        Validators.ia.notNull(velocityTemplate);
        Validators.ia.notNull(velocityEngine);

        final String template = velocityTemplate.getSubjectTemplatePath().trim();
        return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, template, model);
    }
}
