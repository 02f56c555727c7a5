/*
 * Adds a YouTube channel's fields to the common poster metadata: the owner's age, gender and
 * names, activity counts, view totals and avatar. Numbers use Integer, so each can be null when
 * the source gave none, and text fields are kept as given. Only setters fill it, one field at a
 * time.
 */
package no.altavia.immensus.storage.domain.author;

/**
 * YouTube channel fields of a poster.
 */
public class YouTubePosterMetaData extends PosterMetaData {

	private static final long serialVersionUID = 11847942161411496L;

	/**
	 * age is an Integer, so an unknown age is null rather than 0, and unboxing a null age to int
	 * throws NullPointerException.
	 */
	private Integer age;
	private String gender;
	private Integer uploads;
	private Integer favorites;
	private Integer subscribers;
	private Integer subscriptions;
	private Integer contacts;
	private Integer playlists;
	/**
	 * First and last names are kept apart, either may be null, and joining them is left to the
	 * reader.
	 */
	private String firstname;
	private String lastname;
	/**
	 * viewcount and totaluploadviews are Integer, which holds at most 2147483647, so a larger
	 * total cannot be stored in these fields.
	 */
	private Integer viewcount;
	private Integer totaluploadviews;
	private String avatar;

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Integer getUploads() {
		return uploads;
	}

	public void setUploads(Integer uploads) {
		this.uploads = uploads;
	}

	public Integer getFavorites() {
		return favorites;
	}

	public void setFavorites(Integer favorites) {
		this.favorites = favorites;
	}

	public Integer getSubscribers() {
		return subscribers;
	}

	public void setSubscribers(Integer subscribers) {
		this.subscribers = subscribers;
	}

	public Integer getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(Integer subscriptions) {
		this.subscriptions = subscriptions;
	}

	public Integer getContacts() {
		return contacts;
	}

	public void setContacts(Integer contacts) {
		this.contacts = contacts;
	}

	public Integer getPlaylists() {
		return playlists;
	}

	public void setPlaylists(Integer playlists) {
		this.playlists = playlists;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public Integer getViewcount() {
		return viewcount;
	}

	public void setViewcount(Integer viewcount) {
		this.viewcount = viewcount;
	}

	public Integer getTotaluploadviews() {
		return totaluploadviews;
	}

	public void setTotaluploadviews(Integer totaluploadviews) {
		this.totaluploadviews = totaluploadviews;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
