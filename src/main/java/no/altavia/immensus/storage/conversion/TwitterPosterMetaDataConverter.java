/*
 * Maps Twitter poster metadata to and from a map of string keys to string lists, as the Twitter
 * subtype of PosterMetaDataConverter. The write hook converts each field with a ConverterUtils
 * helper and passes the result to addToMapIfNotNull. The read hook fetches every key as a list and
 * takes its first element, parsing the counts and the score as integers. The key strings are the
 * stored format, so each one must match between the two methods.
 */
package no.altavia.immensus.storage.conversion;

import java.util.List;
import java.util.Map;

import no.altavia.immensus.storage.domain.author.PosterLink;
import no.altavia.immensus.storage.domain.author.TwitterPosterMetaData;

public class TwitterPosterMetaDataConverter extends PosterMetaDataConverter<TwitterPosterMetaData> {

    @Override
    public void convertTypeSpecificDataAndPopulateMap(Map<String, Object> map, TwitterPosterMetaData metaData) {
        // Each link is serialized to its own string, and getPosterLinks rebuilds the links from
        // these strings on the read side.
        List<String> serializedLinks = ConverterUtils.getSerializedPosterLinks(metaData.getLinks());
        ConverterUtils.addToMapIfNotNull(map, "links", ConverterUtils.getListOrNull(serializedLinks));
        ConverterUtils.addToMapIfNotNull(map, "statusescount", ConverterUtils.listOfStringOrNull(metaData.getStatusCount()));
        ConverterUtils.addToMapIfNotNull(map, "preferredusername", ConverterUtils.listOfStringOrNull(metaData.getUserName()));
        // The following count is stored under friendscount, and the joined date under postedtime.
        // These names differ from the getters and must stay in step with the read hook.
        ConverterUtils.addToMapIfNotNull(map, "friendscount", ConverterUtils.listOfStringOrNull(metaData.getFollowingCount()));
        ConverterUtils.addToMapIfNotNull(map, "followerscount", ConverterUtils.listOfStringOrNull(metaData.getFollowersCount()));
        ConverterUtils.addToMapIfNotNull(map, "listedcount", ConverterUtils.listOfStringOrNull(metaData.getListedCount()));
        ConverterUtils.addToMapIfNotNull(map, "postedtime", ConverterUtils.listOfStringOrNull(metaData.getJoinedDate()));
        ConverterUtils.addToMapIfNotNull(map, "image", ConverterUtils.listOfStringOrNull(metaData.getImageUrl()));
        ConverterUtils.addToMapIfNotNull(map, "kloutscore", ConverterUtils.listOfStringOrNull(metaData.getKloutScore()));
    }

    @Override
    public void convertTypeSpecificDataAndPopulateObject(Map<String, Object> map, TwitterPosterMetaData posterMetaData) {
        // All nine keys are fetched first and converted below. Statuses, followers, following,
        // listed and klout values go through integer parsing; user name, joined date and image URL
        // stay strings.
        List<String> linkStrings = ConverterUtils.getMetaFieldOrNewList(map, "links");
        List<String> statusCount = ConverterUtils.getMetaFieldOrNewList(map, "statusescount");
        List<String> userName = ConverterUtils.getMetaFieldOrNewList(map, "preferredusername");
        List<String> joinedDate = ConverterUtils.getMetaFieldOrNewList(map, "postedtime");
        List<String> imageUrl = ConverterUtils.getMetaFieldOrNewList(map, "image");
        List<String> followersCount = ConverterUtils.getMetaFieldOrNewList(map, "followerscount");
        List<String> followingCount = ConverterUtils.getMetaFieldOrNewList(map, "friendscount");
        List<String> listedCount = ConverterUtils.getMetaFieldOrNewList(map, "listedcount");
        List<String> kloutScore = ConverterUtils.getMetaFieldOrNewList(map, "kloutscore");

        List<PosterLink> links = ConverterUtils.getPosterLinks(linkStrings);
        posterMetaData.setLinks(links);

        posterMetaData.setStatusCount(ConverterUtils.getFirstAsIntegerOrNull(statusCount));
        posterMetaData.setUserName(ConverterUtils.getFirstOrNull(userName));
        posterMetaData.setJoinedDate(ConverterUtils.getFirstOrNull(joinedDate));
        posterMetaData.setImageUrl(ConverterUtils.getFirstOrNull(imageUrl));
        posterMetaData.setFollowersCount(ConverterUtils.getFirstAsIntegerOrNull(followersCount));
        posterMetaData.setFollowingCount(ConverterUtils.getFirstAsIntegerOrNull(followingCount));
        posterMetaData.setListedCount(ConverterUtils.getFirstAsIntegerOrNull(listedCount));
        posterMetaData.setKloutScore(ConverterUtils.getFirstAsIntegerOrNull(kloutScore));
    }

    /**
     * Returns a new empty instance on each call, which the read hook then fills.
     */
    @Override
    protected TwitterPosterMetaData newInstanceOfPosterMetaData() {
        return new TwitterPosterMetaData();
    }

}
