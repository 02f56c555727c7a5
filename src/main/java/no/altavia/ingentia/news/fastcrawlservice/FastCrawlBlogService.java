package no.altavia.ingentia.news.fastcrawlservice;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.domain.xml.generalthread.GeneralThreadEntry;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

/**
 * Crawler service for blogs. It finds and extracts all of the URL's that exists on a blog page.
 */
public class FastCrawlBlogService extends FastCrawlService<NewsCrawlerResource, BlogPosts> {

   /**
    * Extracts all of the URL's that exists on a blogpage.
    */
   @Override
   protected List<String> extractUris(BlogPosts generalThreadEntry) {
      // Every entry is cast to BlogPost, so any other entry type raises ClassCastException.
      GeneralThreadEntry[] posts = generalThreadEntry.getGeneralThreadEntries();
      // Each post URI comes first, followed by its comments' URIs. Duplicate and null URIs are
      // kept.
      List<String> newUris = Lists.newArrayList();
      for (GeneralThreadEntry blogpostEntry : posts) {
         BlogPost post = (BlogPost) blogpostEntry;
         extractUrisFromBlogPost(post, newUris);
      }

      return newUris;
   }

   /**
    * Extract all of the URL's from the post and store them in the newUris list. 
    * 
    * @param post
    * @param newUris
    */

   private void extractUrisFromBlogPost(BlogPost post, List<String> newUris) {
      newUris.add(post.getUri());
      // The array is iterated directly, so a post needs a non-null comments array, which may be
      // empty.
      GeneralThreadComment[] comments = post.getGeneralThreadEntryComments();
      extractUrisFromComment(comments, newUris);

   }

   /**
    * Extracts the URIS from the comments.
    * 
    * @param comments
    * @param newUris
    */
   private void extractUrisFromComment(GeneralThreadComment[] comments, List<String> newUris) {
      for (GeneralThreadComment comment : comments) {
         String uri = comment.getUri();
         newUris.add(uri);
      }

   }

   @Override
   protected boolean isTheResourceAHarvestSource(NewsCrawlerResource resource) {
      return resource.isHarvestSource();
   }

   @Override
   protected Long getSourceId(NewsCrawlerResource resource) {
      MainSource mainSource = resource.getMainSource();
      // The int id widens to Long without loss, e.g. 42 becomes 42L.
      int sourceid = mainSource.getSourceid();
      Long longsourceid = convertToLong(sourceid);
      return longsourceid;
   }

   private Long convertToLong(int sourceid) {
      Integer integer = sourceid;
      Long longsourceid = integer.longValue();

      return longsourceid;
   }

}
