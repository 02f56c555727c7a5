package no.altavia.domain.xml.blog.validation;

import java.util.List;
import java.util.Map;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

/**
 * Base for meta thread validators. It adds checks of the transient meta flags on top of
 * GeneralThreadValidator.
 */
public abstract class GeneralMetaThreadValidator<C extends GeneralMetaThreadEntries , P extends GeneralMetaThreadEntry> extends GeneralThreadValidator<C,P>{

	
	/*
	 * TransientMap validation
	 */
	
	/**
	 * Validates all the controlled flags
	 * @param fieldName
	 * @param metaThreadEntry
	 * @param errors
	 */
	protected <P extends GeneralMetaThreadEntry> void validateTransientMap(String fieldName,
			P metaThreadEntry, List<FieldError> errors) {		
		
		// An entry without transient meta passes with no error.
		if(metaThreadEntry.getTransientMeta() == null){ return;}
		
		
		Map<String, List<String>> transientMap = metaThreadEntry.getTransientMeta();
		// Each check appends its errors independently, so one failing flag does not stop the
		// checks of the others.
		validateTransfomrationVisit(errors, transientMap);
		validateIgnorePost(fieldName, errors, transientMap);
		validateIgnoreThread(fieldName, errors, transientMap);
		validateAllowEmptyCommentSubject(fieldName, errors, transientMap);		
	}
	
	
	/**
	 * Validate transient flag: true or false
	 * @param fieldName
	 * @param errors
	 * @param transientMap
	 */
	private void validateAllowEmptyCommentSubject(String fieldName,
			List<FieldError> errors, Map<String, List<String>> transientMap) {
		
		
	      // if empty comment subjects should be allowed
	      boolean containsIgnorePost = ((transientMap.containsKey("allowEmptySubjectInComment")) ? true : false);
	      // An absent key is not an error. Only the values of a present key are checked.
	      if(containsIgnorePost){

	    	  List<String> booleans = transientMap.get("allowEmptySubjectInComment");	    	  
	    	  validateBooleanInList(fieldName, errors, booleans);     	
	    	  
	      }

		
	}

	/**
	 * Validates the visit flag
	 * @param errors
	 * @param transientMap
	 */
	private void validateTransfomrationVisit(List<FieldError> errors,
			Map<String, List<String>> transientMap) {
		      // check if there are urls to visit
		      boolean containsVisitResources = ((transientMap.containsKey("visit")) ? true : false);
		      if(containsVisitResources){
		    	  List<String> urls = transientMap.get("visit");
		    	  
		    	  // Every url under "visit" is validated separately. A key mapped to a null list
		    	  // throws NullPointerException in this loop.
		    	  for(String url : urls){
		    		  validateUrls("transientMet: visit", url, errors);
		    	  }   
			}
	}




	/**
	 * Validates the ignorePost flag
	 * @param fieldName
	 * @param errors
	 * @param transientMap
	 */
	private void validateIgnorePost(String fieldName, List<FieldError> errors,
			Map<String, List<String>> transientMap) {
		
	      // Shares the boolean check with ignoreThread, so both flags follow the same value rules.
	      String booleanCommand = "ignorePost";
	      validateBooleanCommand(fieldName, errors, transientMap, booleanCommand);
		
	}

	/**
	 * Validate the ignoreThread flag
	 * @param fieldName
	 * @param errors
	 * @param transientMap
	 */
	private void validateIgnoreThread(String fieldName, List<FieldError> errors,
			Map<String, List<String>> transientMap) {
		
	      String booleanCommand = "ignoreThread";
	      validateBooleanCommand(fieldName, errors, transientMap, booleanCommand);
		
	}
	
	/**
	 * This validates true or false in a list of strings from the transient Meta data
	 * @param fieldName
	 * @param errors
	 * @param transientMap
	 * @param booleanCommand
	 */
	private void validateBooleanCommand(String fieldName,
			List<FieldError> errors, Map<String, List<String>> transientMap,
			String booleanCommand) {
		
	      // validate the flag values if the flag is present
	      boolean containsBooleanCommand = ((transientMap.containsKey(booleanCommand)) ? true : false);
	      // Shared by ignorePost and ignoreThread. When the key is absent, nothing is checked.
	      if(containsBooleanCommand){	    	  
	    	  List<String> booleans = transientMap.get(booleanCommand);	    	  
	    	  validateBooleanInList(fieldName, errors, booleans);  	
	      }
	}

	
}
