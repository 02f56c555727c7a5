/*
 * Holds the media meta data of a threaded entry: publication, agreement, category, location, value
 * and date fields, almost all strings, plus two lists. It has no logic; each field is set and read
 * through a bean getter and setter, so code that fills beans by property name must use these exact
 * names.
 */
package no.altavia.immensus.storage.domain.threadedentry;

import java.util.List;

/**
 * Meta data of a media (print or broadcast) article. The language is the one of ThreadedEntryMeta.
 */
public class MediaThreadedEntryMeta extends ThreadedEntryMeta {

	private static final long serialVersionUID = 6902236152381795533L;

	private String medianame;
	/**
	 * pagenum is a String, as are numberofpages, circulation and editionnumber. Any text is kept
	 * as given, and no numeric check or parsing happens here.
	 */
	private String pagenum;
	/**
	 * agreementid and agreementname are set separately; nothing ties one to the other.
	 */
	private String agreementid;
	private String agreementname;
	private String sectionname;
	/**
	 * averate and avevalue are strings too. Any arithmetic on them needs parsing by the caller,
	 * which can fail on non-numeric text.
	 */
	private String averate;
	private String pubcode;
	private String pubtype;
	private String clientid;
	private String area;
	private String circulation;
	private String pubname;
	private String editionnumber;
	private String catid;
	/**
	 * dateprocessed, pubDate and createddate are unparsed strings in whatever format the source
	 * supplied, and they are not compared as dates here.
	 */
	private String dateprocessed;
	private String avevalue;
	/**
	 * pubDate alone uses camel case, so its bean property is pubDate while the neighbouring date
	 * fields are all lower case.
	 */
	private String pubDate;
	private String website;
	private String numberofpages;
	private String createddate;
	private String searchword;
	private String country;
	/**
	 * category, catid and categoryname are three separate strings, with no link between them
	 * enforced.
	 */
	private String category;
	private String mediaid;
	private String categoryname;
	private String pubid;
	private String publisher;
	/**
	 * A list that is null until set. The setter stores the caller's list itself, so the caller's
	 * later changes to it show through the getter.
	 */
	private List<String> sourceSections;
	private String sourceRank;
	/**
	 * region, subregion, state, zipCode, zipArea and country are independent strings; none is
	 * derived from another.
	 */
	private String region;
	private String subregion;
	private String state;
	private String zipCode;
	private String zipArea;
	/**
	 * Like sourceSections, it is null until set and held by reference.
	 */
	private List<String> topics;

	public String getMedianame() {
		return medianame;
	}

	public void setMedianame(String medianame) {
		this.medianame = medianame;
	}

	public String getPagenum() {
		return pagenum;
	}

	public void setPagenum(String pagenum) {
		this.pagenum = pagenum;
	}

	public String getAgreementid() {
		return agreementid;
	}

	public void setAgreementid(String agreementid) {
		this.agreementid = agreementid;
	}

	public String getAgreementname() {
		return agreementname;
	}

	public void setAgreementname(String agreementname) {
		this.agreementname = agreementname;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	public String getAverate() {
		return averate;
	}

	public void setAverate(String averate) {
		this.averate = averate;
	}

	public String getPubcode() {
		return pubcode;
	}

	public void setPubcode(String pubcode) {
		this.pubcode = pubcode;
	}

	public String getPubtype() {
		return pubtype;
	}

	public void setPubtype(String pubtype) {
		this.pubtype = pubtype;
	}

	public String getClientid() {
		return clientid;
	}

	public void setClientid(String clientid) {
		this.clientid = clientid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCirculation() {
		return circulation;
	}

	public void setCirculation(String circulation) {
		this.circulation = circulation;
	}

	public String getPubname() {
		return pubname;
	}

	public void setPubname(String pubname) {
		this.pubname = pubname;
	}

	public String getEditionnumber() {
		return editionnumber;
	}

	public void setEditionnumber(String editionnumber) {
		this.editionnumber = editionnumber;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getDateprocessed() {
		return dateprocessed;
	}

	public void setDateprocessed(String dateprocessed) {
		this.dateprocessed = dateprocessed;
	}

	public String getAvevalue() {
		return avevalue;
	}

	public void setAvevalue(String avevalue) {
		this.avevalue = avevalue;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getNumberofpages() {
		return numberofpages;
	}

	public void setNumberofpages(String numberofpages) {
		this.numberofpages = numberofpages;
	}

	public String getCreateddate() {
		return createddate;
	}

	public void setCreateddate(String createddate) {
		this.createddate = createddate;
	}

	public String getSearchword() {
		return searchword;
	}

	public void setSearchword(String searchword) {
		this.searchword = searchword;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getMediaid() {
		return mediaid;
	}

	public void setMediaid(String mediaid) {
		this.mediaid = mediaid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getPubid() {
		return pubid;
	}

	public void setPubid(String pubid) {
		this.pubid = pubid;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public List<String> getSourceSections() {
		return sourceSections;
	}

	public void setSourceSections(List<String> sourceSections) {
		this.sourceSections = sourceSections;
	}

	public String getSourceRank() {
		return sourceRank;
	}

	public void setSourceRank(String sourceRank) {
		this.sourceRank = sourceRank;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSubregion() {
		return subregion;
	}

	public void setSubregion(String subregion) {
		this.subregion = subregion;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getZipArea() {
		return zipArea;
	}

	public void setZipArea(String zipArea) {
		this.zipArea = zipArea;
	}

	public List<String> getTopics() {
		return topics;
	}

	public void setTopics(List<String> topics) {
		this.topics = topics;
	}

}
