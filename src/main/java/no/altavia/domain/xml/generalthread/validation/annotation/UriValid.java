/*
 * Declares a composed constraint that requires a non-blank value through @NotBlank and then checks
 * it with UriValidator. UriValidator gets both the author and the general URI match expressions
 * from GeneralThreadValidatorFactory. @ReportAsSingleViolation folds a blank-value failure and a
 * pattern failure into one violation with this annotation's message.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;
import javax.validation.ReportAsSingleViolation;

import no.altavia.domain.xml.generalthread.validation.enums.UriType;
import no.altavia.domain.xml.generalthread.validation.validator.UriValidator;

import org.hibernate.validator.constraints.NotBlank;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@NotBlank
@ReportAsSingleViolation
@Constraint(validatedBy = { UriValidator.class })
@Documented
public @interface UriValid {
  String message() default "{no.altavia.ingentia.ingentiapatternexpression}";
  Class<?>[] groups() default { };
  Class<? extends Payload>[] payload() default { };
  // Defaults to URI; AUTHOR_URI is the only other value.
  UriType uriType() default UriType.URI;
}
