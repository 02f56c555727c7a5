package no.altavia.immensus.storage.domain.threadedentry.metadefinitions;

/**
 * Survey keys are display labels with spaces and capitals, and they must be matched exactly.
 * Several differ from the inherited MetaDefinition keys only by case. SURVEY_CONTACT_GENDER is
 * "Gender" while GENDER is "gender", and SURVEY_SR_CATEGORY is "Category" while CATEGORY is
 * "category". In a case-sensitive map these are distinct entries, so using the wrong constant
 * finds nothing.
 */
public class CrmSurveyMetaDefinition implements MetaDefinition {

    /**
     * Original unique code for survey.
     */
    public static final String SURVEY_CODE = "Survey Code";

    /**
     * Original name of the survey.
     */
    public static final String SURVEY_NAME = "Survey Name";

    /**
     * Survey response started date.
     * Format: yyyy-MM-dd HH:mm:ss
     */
    public static final String SURVEY_RESPONSE_START_DATE = "Survey Response Start Date";

    /**
     * Survey response submitted date.
     * Format: yyyy-MM-dd HH:mm:ss
     */
    public static final String SURVEY_RESPONSE_SUBMIT_DATE = "Survey Response Submit Date";

    /**
     * Response ID.
     */
    public static final String SURVEY_RESPONSE_ID = "Response Id";

    /**
     * Response language.
     */
    public static final String SURVEY_RESPONSE_LANGUAGE = "Response Language";

    /**
     * Key for the referred URL. The product key below carries the same phrase in its label.
     */
    public static final String SURVEY_REFERRED_URL = "Referred URL";

    /**
     * Key for the IP address of the survey response.
     */
    public static final String SURVEY_RESPONSE_IP_ADDRESS = "IP Address";

    /**
     * Key for the product. The whole label, including the parentheses, is the key string.
     */
    public static final String SURVEY_RESPONSE_PRODUCT = "Product(From Referred URL)";

    /**
     * Key labelled Mobile. The extra space before the equals sign is not part of the string.
     */
    public static final String SURVEY_RESPONSE_MOBILE  = "Mobile";

    /**
     * Question Id.
     */
    public static final String SURVEY_RESPONSE_QUESTION_ID = "Question Id";

    /**
     * Question title.
     */
    public static final String SURVEY_RESPONSE_QUESTION_TITLE = "Question Title";

    /**
     * Question text.
     */
    public static final String SURVEY_RESPONSE_QUESTION_TEXT = "Question Text";

    /**
     * Answer code for the answer.
     */
    public static final String SURVEY_RESPONSE_ANSWER_CODE = "Answer Code";

    /**
     * Answer value for the answer.
     */
    public static final String SURVEY_RESPONSE_ANSWER_VALUE = "Answer Value";

    /**
     * Answer Text for the answer.
     */
    public static final String SURVEY_RESPONSE_ANSWER_TEXT = "Answer Text";

    /**
     * Answer FreeText for the answer.
     */
    public static final String SURVEY_RESPONSE_ANSWER_FREE_TEXT = "Answer FreeText";

    /**
     * Other comment for the answer.
     */
    public static final String SURVEY_RESPONSE_ANSWER_OTHER_COMMENT = "Answer Other Comment";

    /**
     * Whether related sr exists.
     */
    public static final String SURVEY_EXISTS_RELATED_SR_FLAG = "Exists related SR Flag";

    /**
     * Related Sr Category.
     */
    public static final String SURVEY_SR_CATEGORY = "Category";

    /**
     * Related Sr Sub Category.
     */
    public static final String SURVEY_SR_SUBCATEGORY = "Sub Category";

    /**
     * Related Sr Symptom.
     */
    public static final String SURVEY_SR_SYMPTOM = "Symptom";

    /**
     * Whether related contact exists.
     */
    public static final String SURVEY_CONTACT_EXIST_RELATED_CONTACT_FLAG = "Exists related Contact Flag";

    /**
     * Related Contact Birthday.
     */
    public static final String SURVEY_CONTACT_BIRTHDAY = "Birthday";

    /**
     * Related Contact Gender.
     */
    public static final String SURVEY_CONTACT_GENDER = "Gender";

    /**
     * Related Contact Row ID.
     */
    public static final String SURVEY_CONTACT_ROW_ID = "Contact ROW_ID";

    /**
     * Related Contact Customer Country of Residence.
     */
    public static final String SURVEY_COUNTRY_OF_RESIDENCE = "Country of Residence";

    /**
     * Whether related product asset exists.
     */
    public static final String SURVEY_ASSERT_EXISTS_RELATED_FLAG = "Exists related Asset Flag";

    /**
     * Related Product Asset Product Name.
     */
    public static final String SURVEY_ASSET_PRODUCT_NAME = "Asset Product Name";

    /**
     * Related Product Asset Serial Number.
     */
    public static final String SURVEY_ASSERT_SERIAL_NUMBER = "Asset Serial Number";

    /**
     * Whether the question is open text question.
     */
    public static final String SURVEY_IS_OPEN_TEXT_QUESTION = "Open Text Question";
}
