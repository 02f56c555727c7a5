/*
 * Supplies constraint validators to Bean Validation, giving the project's own validators settings
 * taken from its setters and sending every other class to the default provider. Each call to
 * getInstance builds a new validator from the field values at that moment. The setters must
 * therefore be called before validation starts; changing a field later affects only validators
 * built afterwards. The MetaMapValidator branch copies the three MetaType-keyed maps into the new
 * validator's own maps. The MessageValidator branch sets the validator's required flag from
 * messageRequired.
 */
package no.altavia.domain.xml.generalthread.validation.factory;

import java.util.List;
import java.util.Map;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorFactory;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;

import no.altavia.domain.xml.generalthread.validation.enums.MetaType;
import no.altavia.domain.xml.generalthread.validation.validator.AllowNullUriValidator;
import no.altavia.domain.xml.generalthread.validation.validator.MessageValidator;
import no.altavia.domain.xml.generalthread.validation.validator.MetaMapValidator;
import no.altavia.domain.xml.generalthread.validation.validator.TagValidator;
import no.altavia.domain.xml.generalthread.validation.validator.TimeZoneValidator;
import no.altavia.domain.xml.generalthread.validation.validator.UriValidator;

@SuppressWarnings("rawtypes")
public class GeneralThreadValidatorFactory implements ConstraintValidatorFactory {
  private static ValidatorFactory validatorFactory = Validation.buildDefaultValidatorFactory();
  private String authorUriMatchExpression;
  private String uriMatchExpression;
  private Map<MetaType, List<String>> notEmptyMetaDefinitions;
  private Map<MetaType, List<String>> notNullNorEmptyMetaDefinitions;
  private Map<MetaType, List<String>> numbersMetaDefinitions;
  private String dateFormat;
  private int tooOldYear;
  /**
   * Starts true, so new MessageValidator instances are required unless setMessageRequired(false)
   * is called first.
   */
  private boolean messageRequired = true;

  @SuppressWarnings("unchecked")
@Override
public <T extends ConstraintValidator<?, ?>> T getInstance(Class<T> clazz) {

    if (clazz.getName().equals(UriValidator.class.getName())) {
      // The factory passes both expressions and leaves it to the validator to pick between them.
      return (T) new UriValidator(authorUriMatchExpression, uriMatchExpression);
    } else if (clazz.getName().equals(AllowNullUriValidator.class.getName())) {
      return (T) new AllowNullUriValidator(authorUriMatchExpression, uriMatchExpression);
    } else if (clazz.getName().equals(TagValidator.class.getName())) {
      return (T) new TagValidator();
    } else if (clazz.getName().equals(MetaMapValidator.class.getName())) {
    // Copies the configured maps into the validator's own maps instead of sharing them.
    // notEmptyMetaDefinitions and notNullNorEmptyMetaDefinitions have no null check, so both must
    // be set before a MetaMapValidator is requested.
    MetaMapValidator validator = new MetaMapValidator();
    validator.getNotEmptyMetaDefinitions().putAll(notEmptyMetaDefinitions);
    validator.getNotNullNorEmptyMetaDefinitions().putAll(notNullNorEmptyMetaDefinitions);
    // numbersMetaDefinitions is the only optional map; if it is unset, the validator keeps
    // whatever number definitions it starts with.
    if (numbersMetaDefinitions != null) {
      validator.getNumberMetaDefinitions().putAll(numbersMetaDefinitions);
    }
    return (T) validator;
  } else if (clazz.getName().equals(TimeZoneValidator.class.getName())) {
    // tooOldYear is 0 unless setTooOldYear was called.
    return (T) new TimeZoneValidator(dateFormat, tooOldYear);
  } else if (clazz.getName().equals(MessageValidator.class.getName())) {
    MessageValidator validator = new MessageValidator();
    validator.setRequired(isMessageRequired());
    return (T) validator;
    } else return validatorFactory.getConstraintValidatorFactory().getInstance(clazz);
  }

  public void setAuthorUriMatchExpression(String authorUriMatchExpression) {
    this.authorUriMatchExpression = authorUriMatchExpression;
  }

  /**
   * Returns the authorUriMatchExpression.
   *
   * @return the authorUriMatchExpression.
   */
  public String getAuthorUriMatchExpression() {
    return authorUriMatchExpression;
  }

  public void setUriMatchExpression(String uriMatchExpression) {
    this.uriMatchExpression = uriMatchExpression;
  }

  /**
   * Returns the uriMatchExpression.
   *
   * @return the uriMatchExpression.
   */
  public String getUriMatchExpression() {
    return uriMatchExpression;
  }


  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  /**
   * Returns the dateFormat.
   *
   * @return the dateFormat.
   */
  public String getDateFormat() {
    return dateFormat;
  }

  public void setTooOldYear(int tooOldYear) {
    this.tooOldYear = tooOldYear;
  }

  /**
   * Returns the tooOldYear.
   *
   * @return the tooOldYear.
   */
  public int getTooOldYear() {
    return tooOldYear;
  }

  /**
   * Stores the reference as given; getInstance copies its entries into each MetaMapValidator it
   * builds, so later changes to this map reach only validators built afterwards.
   */
  public void setNotEmptyMetaDefinitions(Map<MetaType, List<String>> notEmptyMetaDefinitions) {
    this.notEmptyMetaDefinitions = notEmptyMetaDefinitions;
  }

  public Map<MetaType, List<String>> getNotEmptyMetaDefinitions() {
    return notEmptyMetaDefinitions;
  }

  public void setNotNullNorEmptyMetaDefinitions(Map<MetaType, List<String>> notNullNorEmptyMetaDefinitions) {
    this.notNullNorEmptyMetaDefinitions = notNullNorEmptyMetaDefinitions;
  }

  public Map<MetaType, List<String>> getNotNullNorEmptyMetaDefinitions() {
    return notNullNorEmptyMetaDefinitions;
  }

  public void setMessageRequired(boolean messageRequired) {
    this.messageRequired = messageRequired;
  }

  public boolean isMessageRequired() {
    return messageRequired;
  }

  /**
   * May be left unset; getInstance skips copying it when it is null.
   */
  public void setNumbersMetaDefinitions(Map<MetaType, List<String>> numbersMetaDefinitions) {
    this.numbersMetaDefinitions = numbersMetaDefinitions;
  }

  public Map<MetaType, List<String>> getNumbersMetaDefinitions() {
    return numbersMetaDefinitions;
  }
}
