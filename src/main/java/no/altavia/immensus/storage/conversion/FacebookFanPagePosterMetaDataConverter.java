/*
 * Maps the fan-page fields of a FacebookFanPagePosterMetaData to and from a string-keyed map whose
 * values are lists of strings; the two methods are the hooks PosterMetaDataConverter calls once it
 * has handled location, languages, UTC offset, display name and summary. On the way out, toMap
 * builds a HashMap, fills the common keys, then calls convertTypeSpecificDataAndPopulateMap, which
 * wraps seventeen getters and puts them under fixed lower-case keys. On the way in, toObject gets
 * an instance from newInstanceOfPosterMetaData, lower-cases every incoming key, sets the common
 * fields, then calls convertTypeSpecificDataAndPopulateObject, which moves the first element of
 * each list back into the setters.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.FacebookFanPagePosterMetaData;

/**
 * Holds no fields, so one converter can serve any number of conversions; everything it writes or
 * reads passes through the map and the metadata object given to each call.
 */
public class FacebookFanPagePosterMetaDataConverter extends PosterMetaDataConverter<FacebookFanPagePosterMetaData>
{

    /**
     * Convert type specific data and populate map.
     * 
     * @param posterMetaMap
     *            the poster meta map
     * @param posterMetaData
     *            the poster meta data
     */
    @Override
    public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> posterMetaMap,
            FacebookFanPagePosterMetaData posterMetaData)
    {
        // Each getter result is turned into a list by ConverterUtils.listOfStringOrNull, which
        // keeps the multi-value shape toMap requires; the display name is wrapped again here,
        // after the base class has already written it under displayname.
        List<String> name = ConverterUtils.listOfStringOrNull(posterMetaData.getDisplayName());
        List<String> category = ConverterUtils.listOfStringOrNull(posterMetaData.getCategory());
        List<String> likes = ConverterUtils.listOfStringOrNull(posterMetaData.getLikes());
        List<String> companyOverview = ConverterUtils.listOfStringOrNull(posterMetaData.getCompanyOverview());
        List<String> picture = ConverterUtils.listOfStringOrNull(posterMetaData.getPictureLink());
        List<String> mission = ConverterUtils.listOfStringOrNull(posterMetaData.getMission());
        List<String> products = ConverterUtils.listOfStringOrNull(posterMetaData.getProducts());
        List<String> description = ConverterUtils.listOfStringOrNull(posterMetaData.getDescription());
        List<String> founded = ConverterUtils.listOfStringOrNull(posterMetaData.getFounded());
        List<String> generalInfo = ConverterUtils.listOfStringOrNull(posterMetaData.getGeneralInfo());
        List<String> website = ConverterUtils.listOfStringOrNull(posterMetaData.getWebsite());
        List<String> phone = ConverterUtils.listOfStringOrNull(posterMetaData.getPhone());
        List<String> city = ConverterUtils.listOfStringOrNull(posterMetaData.getCity());
        List<String> country = ConverterUtils.listOfStringOrNull(posterMetaData.getCountry());
        List<String> zip = ConverterUtils.listOfStringOrNull(posterMetaData.getZip());
        List<String> street = ConverterUtils.listOfStringOrNull(posterMetaData.getStreet());
        List<String> awards = ConverterUtils.listOfStringOrNull(posterMetaData.getAwards());

        // These puts are unconditional, unlike the base class, which goes through
        // addToMapIfNotNull; when called from toMap the target is a HashMap, which accepts null
        // values, so all seventeen keys are present whatever the helper returned. Every key is
        // lower case, which the read side depends on.
        posterMetaMap.put("name", name);
        posterMetaMap.put("category", category);
        posterMetaMap.put("likes", likes);
        posterMetaMap.put("companyoverview", companyOverview);
        posterMetaMap.put("picture", picture);
        posterMetaMap.put("mission", mission);
        posterMetaMap.put("products", products);
        posterMetaMap.put("description", description);
        posterMetaMap.put("founded", founded);
        posterMetaMap.put("generalinfo", generalInfo);
        posterMetaMap.put("website", website);
        posterMetaMap.put("phone", phone);
        posterMetaMap.put("city", city);
        posterMetaMap.put("country", country);
        posterMetaMap.put("zip", zip);
        posterMetaMap.put("street", street);
        posterMetaMap.put("awards", awards);

    }

    /**
     * Convert type specific data and populate object.
     * 
     * @param authorMetaMap
     *            the author meta map
     * @param posterMetaData
     *            the poster meta data
     */
    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> authorMetaMap,
            FacebookFanPagePosterMetaData posterMetaData)
    {
        // Lookups use lower-case keys because toObject lower-cases every key before calling this
        // method, so a stored key CompanyOverview is found as companyoverview. Each value is cast
        // unchecked to List<String>; a stored value that is not a List throws ClassCastException
        // here, and ConverterUtils.getFirstOrNull keeps only one element.
        String name = ConverterUtils.getFirstOrNull(((List<String>) authorMetaMap.get("name")));
        String category = ConverterUtils.getFirstOrNull(((List<String>) authorMetaMap.get("category")));
        String likes = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("likes"));
        String companyOverview = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("companyoverview"));
        String picture = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("picture"));
        String mission = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("mission"));
        String products = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("products"));
        String description = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("description"));
        String founded = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("founded"));
        String generalInfo = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("generalinfo"));
        String website = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("website"));
        String phone = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("phone"));
        String city = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("city"));
        String country = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("country"));
        String zip = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("zip"));
        String street = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("street"));
        String awards = ConverterUtils.getFirstOrNull((List<String>) authorMetaMap.get("awards"));

        // This runs after toObject has set the display name from displayname, so the value read
        // from name replaces it, even when the name lookup gave null. Changing the order of the
        // base-class steps or dropping the name key would change which display name survives.
        posterMetaData.setDisplayName(name);
        posterMetaData.setCategory(category);
        posterMetaData.setLikes(likes);
        posterMetaData.setCompanyOverview(companyOverview);
        posterMetaData.setPictureLink(picture);
        posterMetaData.setMission(mission);
        posterMetaData.setProducts(products);
        posterMetaData.setDescription(description);
        posterMetaData.setFounded(founded);
        posterMetaData.setGeneralInfo(generalInfo);
        posterMetaData.setWebsite(website);
        posterMetaData.setPhone(phone);
        posterMetaData.setCity(city);
        posterMetaData.setCountry(country);
        posterMetaData.setZip(zip);
        posterMetaData.setStreet(street);
        posterMetaData.setAwards(awards);

    }

    /** {@inheritDoc} */
    @Override
    protected FacebookFanPagePosterMetaData newInstanceOfPosterMetaData()
    {
        // Called first in toObject; a new instance per call, so no populated object is shared
        // between conversions.
        return new FacebookFanPagePosterMetaData();
    }

}
