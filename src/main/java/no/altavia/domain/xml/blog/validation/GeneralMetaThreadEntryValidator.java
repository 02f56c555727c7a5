package no.altavia.domain.xml.blog.validation;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntries;
import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.news.behaviours.internal.TransientMapUtils;
import no.altavia.ingentia.news.behaviours.internal.ValidationUtils;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;

public class GeneralMetaThreadEntryValidator extends  GeneralMetaThreadValidator<GeneralMetaThreadEntries, GeneralMetaThreadEntry>  {

	/**
	 * @see GeneralThreadValidator#isConcreteElementsEmpty
	 */
	@Override
	public boolean isConcreteElementsEmpty(GeneralMetaThreadEntry post) {
		// The post counts as having no concrete elements when its tags are null or of length zero.
		return (post.getTags() == null || post.getTags().length == 0);
	}

	@Override
	protected void validateAfterPostValidation(GeneralMetaThreadEntry post,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors, boolean emptyPost) {
		
	    
	    // validate comments
	    if(post.getGeneralThreadEntryComments() != null && post.getGeneralThreadEntryComments().length > 0){
	    	validateComments(post, config, errors, emptyPost);
	    }
	    
		
		// if there are no comments at all we give warning
		if(emptyPost && post.getGeneralThreadEntryComments() == null){
			errors.add(new FieldError("Comments", " There are no comments or posts in the transformation result"));
		}

		
	}
	
	/**
	 * Function for validating Comments
	 * @param topicsEntry
	 * @param config
	 * @param errors
	 * @param emptyPost
	 */
	private void validateComments(GeneralMetaThreadEntry topicsEntry, HtmlThreadTransformationBehaviourConfig config, List<FieldError> errors, boolean emptyPost){
		
	    // The allow-empty-subject flag is read once per post and reused for each comment.
	    boolean allowEmptySubject = TransientMapUtils.isAllowedEmptySubjectSet(topicsEntry);

	      for(GeneralThreadComment c : topicsEntry.getGeneralThreadEntryComments()){
	      validateSubEntry(topicsEntry,c, emptyPost, config, errors, allowEmptySubject);
	      } 
		
		
	}
	
	@Override
	protected void validateConcretePostElements(GeneralMetaThreadEntry post,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors) {
		
		// validate TAGS
	    if(post.getTags() != null && post.getTags().length > 0){
	    for(Tag tag : post.getTags()){
	    	ValidationUtils.validateTag(tag, errors);
	    }
	    }
		
	    // validate flags
	    validateTransientMap("TransientMeta", post, errors); 
	    	
	    // validate protocol
	    if(errors.size() < 1 && post.getUri() != null && !post.getUri().matches("^youtube://.+$")){
	    	errors.add(new FieldError("Uri", "Uri is not starting with 'youtube://' element."));
	    }
	    
	    
	    
	}
	
	@Override
	protected void abstractValidateSubEntry(GeneralMetaThreadEntry rootEntry, GeneralThreadComment subEntry,
			boolean emptyPost,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors, boolean allowEmptySubject) {


		GeneralThreadComment comment = subEntry;
		  
		 // validate commentParentPostUri
		 if(comment.getParentPostUri() != null && comment.getParentPostUri().length() > 0){
		 	// Parent uris are validated only when non-empty, against the comment pattern from the
		 	// config.
		 	validateUri("CommentParentPostUri", comment.getParentPostUri(), config.getCommentUriValidatePattern(),errors);
		  }
		 
	   // validate commentPostUri	  
	   validateUri("CommentRootPostUri", comment.getRootPostUri(), config.getUriValidatePattern(),errors);
		   
	   // check that rootUri is the same as the parentRootUri
	   if(!emptyPost){
	    	// No error when either uri is null or the post is empty; otherwise the comparison is
	    	// exact string equality.
	    	if(comment.getRootPostUri() != null && rootEntry.getUri() != null){
	    			if(!comment.getRootPostUri().equals(rootEntry.getUri())){
	    				errors.add(new FieldError("CommentRootPostUri", "CommentRootPostUri does not match parentRootUri: " + rootEntry.getUri()));	    				
	    			}	    			
	    	}
	    }
	    
	    // validate the sequence number
	    validateNumber("CommentSequenceNumber", comment.getSequenceNumber(), errors,  Lists.newArrayList(0));
		
	}
	
	
}
