/*
 * Declares a Bean Validation constraint checked by MetaMapValidator, whose rule lists the factory
 * copies in from maps keyed by MetaType. The annotated element is validated against those copied
 * definitions rather than against anything set on the annotation itself.
 */
package no.altavia.domain.xml.generalthread.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

import no.altavia.domain.xml.generalthread.validation.enums.MetaType;
import no.altavia.domain.xml.generalthread.validation.validator.MetaMapValidator;

@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { MetaMapValidator.class })
@Documented
public @interface MetaMapValid {
  String message() default "{no.altavia.ingentia.metamap}";
  Class<?>[] groups() default { };
  Class<? extends Payload>[] payload() default { };
  // Names the meta kind to check and defaults to PostMeta, one of the two keys of the factory's
  // definition maps.
  MetaType metaType() default MetaType.PostMeta;
}
