/*
 * Extends the common poster metadata with the fields of a fan page, from its category and likes to
 * its address and awards. Every field is a string, counts such as likes included, so values are
 * kept as the source gave them and any number must be parsed by the reader. The class is
 * serializable through PosterMetaData, and its fields are set one by one through setters, each
 * null until set.
 */
package no.altavia.immensus.storage.domain.author;

/**
 * Facebook fan page fields of a poster; the page name is the display name.
 */
public class FacebookFanPagePosterMetaData extends PosterMetaData {

	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 245185204377125174L;

	private String category;
	/**
	 * likes is text rather than a number, so sorting it as a string puts "9" after "10".
	 */
	private String likes;
	private String companyOverview;
	private String pictureLink;
	private String mission;
	private String products;
	private String description;
	private String founded;
	private String generalInfo;
	private String website;
	/**
	 * The address comes in parts, phone, city, country, zip and street, each stored on its own
	 * with no joining or checking.
	 */
	private String phone;
	private String city;
	private String country;
	private String zip;
	private String street;
	private String awards;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getCompanyOverview() {
		return companyOverview;
	}

	public void setCompanyOverview(String companyOverview) {
		this.companyOverview = companyOverview;
	}

	public String getPictureLink() {
		return pictureLink;
	}

	public void setPictureLink(String pictureLink) {
		this.pictureLink = pictureLink;
	}

	public String getMission() {
		return mission;
	}

	public void setMission(String mission) {
		this.mission = mission;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFounded() {
		return founded;
	}

	public void setFounded(String founded) {
		this.founded = founded;
	}

	public String getGeneralInfo() {
		return generalInfo;
	}

	public void setGeneralInfo(String generalInfo) {
		this.generalInfo = generalInfo;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

}
