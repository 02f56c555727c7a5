/*
 * Carries one CRM survey answer as metadata for a threaded entry: the survey and response it came
 * from, the question asked, the answer as code, number and texts, SR classification fields, and an
 * asset's product name and serial number. It adds only plain fields with getters and setters to
 * the language, location and author data inherited from ThreadedEntryMeta, and is serializable
 * through that base.
 */
package no.altavia.immensus.storage.domain.threadedentry;

public class CrmSurveyThreadedEntryMeta extends ThreadedEntryMeta {

    /**
     * Every field uses a wrapper or String type, so null stands for a value that was not supplied;
     * nothing here validates or defaults them.
     */
    private Long surveyCode;
    private String surveyName;
    /**
     * The response id is a String while the survey code and question id are Long, so ids cannot be
     * moved between these fields without conversion.
     */
    private String surveyResponseId;
    private String surveyResponseLanguage;
    private Long surveyQuestionId;
    private String surveyQuestionTitle;
    /**
     * An answer can be held in several forms at once: a String code, a Long value, the chosen
     * answer text, free text and an extra comment; no field is derived from another.
     */
    private String surveyAnswerCode;
    private Long surveyAnswerValue;
    private String surveyAnswerText;
    private String surveyAnswerFreeText;
    private String surveyAnswerOtherComment;
    /**
     * Three string levels of SR classification, stored exactly as given.
     */
    private String surveySRCategory;
    private String surveySRSubcategory;
    private String surveySRSymptom;
    private String surveyAssetProductName;
    /**
     * Stored as a number, so a serial with letters cannot be held here and leading zeros are lost.
     */
    private Long surveyAssetSerialNumber;
    
    /**
     * Boolean rather than boolean, so it has three states: true, false and unset (null).
     */
    private Boolean openTextQuestion;

    public Long getSurveyCode() {
        return surveyCode;
    }

    public void setSurveyCode(Long surveyCode) {
        this.surveyCode = surveyCode;
    }

    public String getSurveyName() {
        return surveyName;
    }

    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }

    public String getSurveyResponseId() {
        return surveyResponseId;
    }

    public void setSurveyResponseId(String surveyResponseId) {
        this.surveyResponseId = surveyResponseId;
    }

    public String getSurveyResponseLanguage() {
        return surveyResponseLanguage;
    }

    public void setSurveyResponseLanguage(String surveyResponseLanguage) {
        this.surveyResponseLanguage = surveyResponseLanguage;
    }

    public Long getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(Long surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public String getSurveyQuestionTitle() {
        return surveyQuestionTitle;
    }

    public void setSurveyQuestionTitle(String surveyQuestionTitle) {
        this.surveyQuestionTitle = surveyQuestionTitle;
    }

    public String getSurveyAnswerCode() {
        return surveyAnswerCode;
    }

    public void setSurveyAnswerCode(String surveyAnswerCode) {
        this.surveyAnswerCode = surveyAnswerCode;
    }

    public Long getSurveyAnswerValue() {
        return surveyAnswerValue;
    }

    public void setSurveyAnswerValue(Long surveyAnswerValue) {
        this.surveyAnswerValue = surveyAnswerValue;
    }

    public String getSurveyAnswerText() {
        return surveyAnswerText;
    }

    public void setSurveyAnswerText(String surveyAnswerText) {
        this.surveyAnswerText = surveyAnswerText;
    }

    public String getSurveyAnswerFreeText() {
        return surveyAnswerFreeText;
    }

    public void setSurveyAnswerFreeText(String surveyAnswerFreeText) {
        this.surveyAnswerFreeText = surveyAnswerFreeText;
    }

    public String getSurveyAnswerOtherComment() {
        return surveyAnswerOtherComment;
    }

    public void setSurveyAnswerOtherComment(String surveyAnswerOtherComment) {
        this.surveyAnswerOtherComment = surveyAnswerOtherComment;
    }

    public String getSurveySRCategory() {
        return surveySRCategory;
    }

    public void setSurveySRCategory(String surveySRCategory) {
        this.surveySRCategory = surveySRCategory;
    }

    public String getSurveySRSubcategory() {
        return surveySRSubcategory;
    }

    public void setSurveySRSubcategory(String surveySRSubcategory) {
        this.surveySRSubcategory = surveySRSubcategory;
    }

    public String getSurveySRSymptom() {
        return surveySRSymptom;
    }

    public void setSurveySRSymptom(String surveySRSymptom) {
        this.surveySRSymptom = surveySRSymptom;
    }

    public String getSurveyAssetProductName() {
        return surveyAssetProductName;
    }

    public void setSurveyAssetProductName(String surveyAssetProductName) {
        this.surveyAssetProductName = surveyAssetProductName;
    }

    public Long getSurveyAssetSerialNumber() {
        return surveyAssetSerialNumber;
    }

    public void setSurveyAssetSerialNumber(Long surveyAssetSerialNumber) {
        this.surveyAssetSerialNumber = surveyAssetSerialNumber;
    }

    /**
     * Returns the wrapper; a caller that unboxes it to boolean gets a NullPointerException when it
     * was never set.
     */
    public Boolean isOpenTextQuestion() {
        return openTextQuestion;
    }

    public void setOpenTextQuestion(Boolean openTextQuestion) {
        this.openTextQuestion = openTextQuestion;
    }
}
