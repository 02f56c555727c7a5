/*
 * Adds the contact fields of a survey respondent to the common poster metadata. All of them are
 * plain strings with no format checks, birthday included. The class is serializable through its
 * parent, so these fields are written out with the object.
 */
package no.altavia.immensus.storage.domain.author;

/**
 * Contact fields of a CRM survey respondent.
 */
public class CrmSurveyPosterMetaData extends PosterMetaData {

	private static final long serialVersionUID = 944455886084186659L;

	/**
	 * The flag is a string, not a boolean, so it holds whatever value the source supplied.
	 */
	private String existRelatedContactFlag;
	private String birthday;
	private String countryOfResidence;
	private String gender;
	private String rowId;

	public String getExistRelatedContactFlag() {
		return existRelatedContactFlag;
	}

	public void setExistRelatedContactFlag(String existRelatedContactFlag) {
		this.existRelatedContactFlag = existRelatedContactFlag;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCountryOfResidence() {
		return countryOfResidence;
	}

	public void setCountryOfResidence(String countryOfResidence) {
		this.countryOfResidence = countryOfResidence;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

}
