/*
 * Maps YouTube poster metadata to and from a map keyed by field name, as the YouTube subtype of
 * PosterMetaDataConverter. The write hook passes each of the thirteen getter values straight to
 * addToMapIfNotNull. The read hook fetches the same thirteen keys as string lists and takes the
 * first element of each. Nine fields are parsed as integers; gender, first name, last name and
 * avatar stay strings.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.YouTubePosterMetaData;

public class YouTubePosterMetaDataConverter extends PosterMetaDataConverter<YouTubePosterMetaData> {

    @Override
    public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> map, YouTubePosterMetaData posterMetaData) {
        ConverterUtils.addToMapIfNotNull(map, "age", posterMetaData.getAge());
        ConverterUtils.addToMapIfNotNull(map, "gender", posterMetaData.getGender());
        ConverterUtils.addToMapIfNotNull(map, "uploads", posterMetaData.getUploads());
        // The key is spelled favourites while the property is favorites; the read hook uses the
        // same spelling, and both must change together.
        ConverterUtils.addToMapIfNotNull(map, "favourites", posterMetaData.getFavorites());
        ConverterUtils.addToMapIfNotNull(map, "subscribers", posterMetaData.getSubscribers());
        ConverterUtils.addToMapIfNotNull(map, "subscriptions", posterMetaData.getSubscriptions());
        ConverterUtils.addToMapIfNotNull(map, "contacts", posterMetaData.getContacts());
        ConverterUtils.addToMapIfNotNull(map, "playlists", posterMetaData.getPlaylists());
        ConverterUtils.addToMapIfNotNull(map, "firstname", posterMetaData.getFirstname());
        ConverterUtils.addToMapIfNotNull(map, "lastname", posterMetaData.getLastname());
        ConverterUtils.addToMapIfNotNull(map, "viewcount", posterMetaData.getViewcount());
        ConverterUtils.addToMapIfNotNull(map, "totaluploadviews", posterMetaData.getTotaluploadviews());
        ConverterUtils.addToMapIfNotNull(map, "avatar", posterMetaData.getAvatar());
    }

    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, YouTubePosterMetaData posterMetaData) {
        // Reads the same thirteen keys the write hook uses, so a field it skipped as null depends
        // here on how getMetaFieldOrNewList treats an absent key.
        List<String> age = ConverterUtils.getMetaFieldOrNewList(map, "age");
        List<String> gender = ConverterUtils.getMetaFieldOrNewList(map, "gender");
        List<String> uploads = ConverterUtils.getMetaFieldOrNewList(map, "uploads");
        List<String> favorites = ConverterUtils.getMetaFieldOrNewList(map, "favourites");
        List<String> subscribers = ConverterUtils.getMetaFieldOrNewList(map, "subscribers");
        List<String> subscriptions = ConverterUtils.getMetaFieldOrNewList(map, "subscriptions");
        List<String> contacts = ConverterUtils.getMetaFieldOrNewList(map, "contacts");
        List<String> playlists = ConverterUtils.getMetaFieldOrNewList(map, "playlists");
        List<String> firstname = ConverterUtils.getMetaFieldOrNewList(map, "firstname");
        List<String> lastname = ConverterUtils.getMetaFieldOrNewList(map, "lastname");
        List<String> viewcount = ConverterUtils.getMetaFieldOrNewList(map, "viewcount");
        List<String> totaluploadviews = ConverterUtils.getMetaFieldOrNewList(map, "totaluploadviews");
        List<String> avatar = ConverterUtils.getMetaFieldOrNewList(map, "avatar");

        // Integer-typed fields go through getFirstAsIntegerOrNull, so their stored first element
        // is converted to an Integer.
        posterMetaData.setAge(ConverterUtils.getFirstAsIntegerOrNull(age));
        posterMetaData.setGender(ConverterUtils.getFirstOrNull(gender));
        posterMetaData.setUploads(ConverterUtils.getFirstAsIntegerOrNull(uploads));
        posterMetaData.setFavorites(ConverterUtils.getFirstAsIntegerOrNull(favorites));
        posterMetaData.setSubscribers(ConverterUtils.getFirstAsIntegerOrNull(subscribers));
        posterMetaData.setSubscriptions(ConverterUtils.getFirstAsIntegerOrNull(subscriptions));
        posterMetaData.setContacts(ConverterUtils.getFirstAsIntegerOrNull(contacts));
        posterMetaData.setPlaylists(ConverterUtils.getFirstAsIntegerOrNull(playlists));
        posterMetaData.setFirstname(ConverterUtils.getFirstOrNull(firstname));
        posterMetaData.setLastname(ConverterUtils.getFirstOrNull(lastname));
        posterMetaData.setViewcount(ConverterUtils.getFirstAsIntegerOrNull(viewcount));
        posterMetaData.setTotaluploadviews(ConverterUtils.getFirstAsIntegerOrNull(totaluploadviews));
        posterMetaData.setAvatar(ConverterUtils.getFirstOrNull(avatar));
    }

    /**
     * Returns a new empty instance on each call, which the read hook then fills.
     */
    @Override
    protected YouTubePosterMetaData newInstanceOfPosterMetaData() {
        return new YouTubePosterMetaData();
    }

}
