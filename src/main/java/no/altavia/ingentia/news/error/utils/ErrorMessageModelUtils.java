/*
 * Builds the string maps that feed crawler error templates. fillMessageModels validates the job's
 * resource, then writes the message with its stack trace, the visited URL, the sub-source,
 * main-source and collection-config fields, and the transformation errors. It also writes a
 * subject classifier into a separate subject map. fillMessageModelNoContent fills the same
 * job-related keys with placeholders, and generateVelocityMessage chains model filling with
 * Velocity rendering of a template file.
 */
package no.altavia.ingentia.news.error.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.ExceptionThrower;
import no.altavia.commons.validation.FieldError;
import no.altavia.immensus.storage.domain.configuration.CollectionConfig;
import no.altavia.immensus.storage.domain.source.MainSource;
import no.altavia.immensus.storage.domain.source.SubSource;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;
import no.altavia.ingentia.core.crawler.util.CrawlerResource;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;
import no.altavia.ingentia.news.utils.NewsCrawlerResource;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.ui.velocity.VelocityEngineUtils;

public class ErrorMessageModelUtils {

   /**
    * Shared static thrower used by validateState; it is built for IllegalArgumentException, so
    * failed checks surface as that type.
    */
   private static ExceptionThrower<IllegalArgumentException> runExceptionThrower = ExceptionThrower
         .instance(IllegalArgumentException.class);

   /**
    * Both maps are filled in place, and messageModel is also returned. The resource must be a
    * NewsCrawlerResource with its sources and config set, or validation throws before any entry is
    * written.
    */
   public static Map<String, String> fillMessageModels(Map<String, String> messageModel,
         Map<String, String> subjectModel, String message, Exception exception,
         CustomCrawlerJob customCrawlerJob) {

      validateState(customCrawlerJob);

      // A null exception is allowed. The entry then becomes, for example, "Ingentia Crawler Error"
      // + line separator + "No stacktrace".
      String stackTrace = "No stacktrace";
      if (exception != null) {
         stackTrace = ExceptionUtils.getStackTrace(exception);
      }

      StringBuilder messageContruct = new StringBuilder();
      messageContruct.append(message);
      messageContruct.append(SystemUtils.LINE_SEPARATOR);
      messageContruct.append(stackTrace);

      messageModel.put("message", messageContruct.toString());

      // The cast cannot fail here, because validateState has already checked the resource type.
      NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) customCrawlerJob
            .getCrawlerResource();

      addNewsResourceParameters(messageModel, subjectModel, customCrawlerJob, newsCrawlerResource);
      addTransformationErrorsToModel(messageModel, newsCrawlerResource);

      return messageModel;

   }

   /**
    * Adds transformation errors to the error message model.
    * 
    * @param messageModel
    * @param newsCrawlerResource
    */
   private static void addTransformationErrorsToModel(Map<String, String> messageModel,
         NewsCrawlerResource newsCrawlerResource) {

      List<FieldError> errors = newsCrawlerResource.getTransformationErrors();
      // Null and empty lists both give "Not available". Otherwise each error becomes one line of
      // field name, tab and message, e.g. "title\tmissing\nbody\tempty\n" for two errors.
      if (errors != null && errors.size() > 0) {
         StringBuilder stringBuilder = new StringBuilder();
         for (FieldError error : errors) {
            stringBuilder.append(error.getFieldName());
            stringBuilder.append("\t");
            stringBuilder.append(error.getMessage());
            stringBuilder.append("\n");
         }

         messageModel.put("transformationErrors", stringBuilder.toString());
      } else {
         messageModel.put("transformationErrors", "Not available");
      }
   }

   private static void addNewsResourceParameters(Map<String, String> messageModel,
         Map<String, String> subjectModel, CustomCrawlerJob customCrawlerJob,
         NewsCrawlerResource newsCrawlerResource) {
      SubSource subSource = newsCrawlerResource.getSubSource();
      CollectionConfig collectionConfig = newsCrawlerResource.getCollectionConfig();
      MainSource mainSource = newsCrawlerResource.getMainSource();

      // The URL is not among the values validateState checks.
      messageModel.put("visitedUrl", customCrawlerJob.getCrawlerResource().getUrl().toString());

      // Concatenating with empty strings turns each value into text. Unlike the names, URI and GMT
      // time, the ids and priority are not null-checked by validateState.
      messageModel.put("subSourceId", "" + subSource.getSubsourceid() + "");
      messageModel.put("subSourceName", subSource.getName());
      messageModel.put("subSourceLink", subSource.getUri());

      messageModel.put("mainSourceId", "" + mainSource.getSourceid() + "");
      messageModel.put("mainSourceName", "" + mainSource.getName() + "");
      messageModel.put("timeZone", "" + mainSource.getGmttime() + "");

      messageModel.put("collectionConfigId", "" + collectionConfig.getCollectionconfigid() + "");
      messageModel.put("sourcePriority", "" + collectionConfig.getSourcepriority() + "");

      // Goes only into subjectModel as one classifier line, e.g. "MainSource: 7 SourcePriority: 2
      // SubSourceId: 15".
      subjectModel.put("subject-classifier", new StringBuilder().append("MainSource: ")
            .append(mainSource.getSourceid()).append(" ").append("SourcePriority: ")
            .append(collectionConfig.getSourcepriority()).append(" SubSourceId: ")
            .append(subSource.getSubsourceid()).append("").toString());
   }

   /**
    * Checks run in order. The resource must exist and be a NewsCrawlerResource before the cast
    * below; then come the three domain objects, then the fields that addNewsResourceParameters
    * stores as text.
    */
   private static void validateState(CustomCrawlerJob customCrawlerJob) {

      // A null job throws NullPointerException here, before any IllegalArgumentException check.
      CrawlerResource crawlerResource = customCrawlerJob.getCrawlerResource();

      runExceptionThrower.throwIfNull(crawlerResource, "Illigal agument");
      
      runExceptionThrower.throwIfFalse(crawlerResource instanceof NewsCrawlerResource,
            "Illigal agument");
      
      
      NewsCrawlerResource newsCrawlerResource = (NewsCrawlerResource) customCrawlerJob
            .getCrawlerResource();

      SubSource subSource = newsCrawlerResource.getSubSource();
      CollectionConfig collectionConfig = newsCrawlerResource.getCollectionConfig();
      MainSource mainSource = newsCrawlerResource.getMainSource();

      // Objects are checked before their fields, because the field checks below call getters on
      // them.
      runExceptionThrower.throwIfNull(subSource, "SubSource must be set in the resource");
      runExceptionThrower.throwIfNull(mainSource, "Mainsource must be set in the resource");
      runExceptionThrower.throwIfNull(collectionConfig, "CollectionConfig must be set in the resource");

      runExceptionThrower.throwIfNull(subSource.getName(), "SubSource NAME must be set in the resource");
      runExceptionThrower.throwIfNull(subSource.getUri(), "SubSource URI must be set in the resource");

      runExceptionThrower.throwIfNull(mainSource.getName(),
            "MainSource NAME must be set in the resource");
      runExceptionThrower.throwIfNull(mainSource.getGmttime(),
            "MainSource GMTTIME must be set in the resource");
   }

   /**
    * Writes the ten job-related keys that fillMessageModels produces, each with a placeholder, so
    * a template can render without a crawler job; the "message" key is not set here.
    */
   public static Map<String, String> fillMessageModelNoContent(Map<String, String> messageModel) {
      messageModel.put("visitedUrl", "Not Available");

      messageModel.put("subSourceId", "Not available");
      messageModel.put("subSourceName", "Not available");
      messageModel.put("subSourceLink", "Not available");

      messageModel.put("mainSourceId", "Not available");
      messageModel.put("mainSourceName", "Not available");
      messageModel.put("timeZone", "Not available");

      messageModel.put("collectionConfigId", "Not available");
      messageModel.put("sourcePriority", "Not available");
      messageModel.put("transformationErrors", "Not available");
      return messageModel;
   }

   /**
    * Unlike ErrorMessageCreator, this renders from the template's file path with Spring's
    * VelocityEngineUtils, and only the message map reaches the template.
    */
   public static String generateVelocityMessage(CustomCrawlerJob customCrawlerJob, String message,
         Exception exception, LogVelocityTemplate template, VelocityEngine velocityEngine) {
      Map<String, String> messageModel = new HashMap<String, String>();
      Map<String, String> subjectModel = new HashMap<String, String>();
      messageModel = fillMessageModels(messageModel, subjectModel, message, exception, customCrawlerJob);

      String templateFile = template.getTemplatePath();
      // The model is copied into a Map<String, Object> because mergeTemplateIntoString takes that
      // type, and Java generics do not accept a Map<String, String> in its place.
      return VelocityEngineUtils.mergeTemplateIntoString(velocityEngine, templateFile, new HashMap<String, Object>(messageModel));
   }

}
