/*
 * Turns a crawler exception into user-facing error text. createMainMessage reads the exception's
 * crawler job and has ErrorMessageModelUtils fill a string map of job and source details. It
 * renders that map with the injected Velocity engine and template through VelocityUtils, then
 * appends a nested-output marker. Both collaborators are injected through setters and checked when
 * Spring calls afterPropertiesSet, so the bean must be fully configured before its first message.
 */
package no.altavia.ingentia.news.error.utils;

import com.google.common.collect.Maps;

import java.util.Map;

import no.altavia.commons.lang.Validators;
import no.altavia.ingentia.core.crawler.error.CustomCrawlerException;
import no.altavia.ingentia.core.crawler.error.log4j.eventhandler.LogVelocityTemplate;
import no.altavia.ingentia.core.crawler.error.log4j.utils.VelocityUtils;
import no.altavia.ingentia.core.crawler.util.CustomCrawlerJob;

import org.apache.commons.lang.SystemUtils;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.beans.factory.InitializingBean;

/**
 * Generates messages that the user will see when an exception occurs.
 */
public class ErrorMessageCreator implements InitializingBean, ExceptionMessageCreator {

   /**
    * Passed to the model utilities as the message text, so it starts the model's "message" entry
    * and the stack trace follows it.
    */
   public static final String messageHeader = "Ingentia Crawler Error";

   private VelocityEngine velocityEngine;
   
   private LogVelocityTemplate logVelocityTemplate;

   /**
    * Spring runs this after injection, so a missing template or engine is reported at startup
    * rather than on the first rendered error.
    */
   public void afterPropertiesSet() throws Exception {
      Validators.is.noneNull("LogVelocityTemplate is not set", this.getLogVelocityTemplate());
      Validators.is.noneNull("VelocityEngine is not set", this.getVelocityEngine());
      
   }



   @Override
   public <T extends CustomCrawlerException> String createMainMessage(T exception) {
      StringBuilder stringBuilder = new StringBuilder();
      

      // The exception is dereferenced here, so a null exception fails before the model utilities
      // can substitute "No stacktrace".
      CustomCrawlerJob crawlerJob = exception.getCustomCrawlerJob();

      
      Map<String, String> messageModel = fillMessafeModelsAndReturnMessageMap(exception, crawlerJob);
      
      String nestedOutPut = 
            VelocityUtils.generateMessageContent(messageModel, this.getLogVelocityTemplate(), velocityEngine);

      // The rendered template comes first. The marker line is framed by platform line separators,
      // so the result always ends with a separator.
      stringBuilder.append(nestedOutPut);
      stringBuilder.append(SystemUtils.LINE_SEPARATOR);
      stringBuilder.append("--- NESTED OUTPUT ----");
      stringBuilder.append(SystemUtils.LINE_SEPARATOR);
      
      return stringBuilder.toString();
   }
   
   /**
    * Extracts all of the necessary information from the exception and the crawlerjob
    * and inserts it to the map that will be used by the velocity template. 
    */
   private <T extends CustomCrawlerException> Map<String, String> fillMessafeModelsAndReturnMessageMap(
         T exception, CustomCrawlerJob crawlerJob) {
      Map<String, String> messageModel = Maps.newHashMap();
      Map<String, String> subjectModel = Maps.newHashMap();
      messageModel = ErrorMessageModelUtils.fillMessageModels(messageModel, subjectModel, messageHeader, exception, crawlerJob);
      return messageModel;
   }

   public void setVelocityEngine(VelocityEngine velocityEngine) {
      this.velocityEngine = velocityEngine;
   }

   public VelocityEngine getVelocityEngine() {
      return velocityEngine;
   }

   public void setLogVelocityTemplate(LogVelocityTemplate logVelocityTemplate) {
      this.logVelocityTemplate = logVelocityTemplate;
   }

   public LogVelocityTemplate getLogVelocityTemplate() {
      return logVelocityTemplate;
   }

}
