package no.altavia.domain.xml.blog.validation;

import com.google.common.collect.Lists;

import java.util.List;

import no.altavia.commons.validation.FieldError;
import no.altavia.domain.xml.blog.BlogPost;
import no.altavia.domain.xml.blog.BlogPosts;
import no.altavia.domain.xml.blog.Tag;
import no.altavia.domain.xml.generalthread.GeneralThreadComment;
import no.altavia.ingentia.news.behaviours.internal.TransientMapUtils;
import no.altavia.ingentia.news.behaviours.internal.ValidationUtils;
import no.altavia.ingentia.news.config.BlogTransformationBehaviourConfig;
import no.altavia.ingentia.news.config.HtmlThreadTransformationBehaviourConfig;

public class BlogPostValidator extends
		GeneralMetaThreadValidator<BlogPosts, BlogPost> {

 
	/**
	 * @see GeneralThreadValidator#isConcreteElementsEmpty
	 */
	@Override
	public boolean isConcreteElementsEmpty(BlogPost post) {
		// An empty tag array counts the same as a null one.
		return (post.getTags() == null || post.getTags().length == 0);
	}

	@Override
	protected void validateAfterPostValidation(BlogPost post,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors, boolean emptyPost) {
		
		BlogPost topicsEntry = post;
		// The cast throws ClassCastException for any other config subtype, so this validator only
		// works with a blog config.
		BlogTransformationBehaviourConfig topicsTransformationBehaviourConfig = (BlogTransformationBehaviourConfig)config;
		
	    // validate comments
	    if(topicsEntry.getGeneralThreadEntryComments() != null && topicsEntry.getGeneralThreadEntryComments().length > 0){
	    	validateComments(topicsEntry, topicsTransformationBehaviourConfig, errors, emptyPost);
	    }
	    
		
		// if there are no comments at all we give warning
		if(emptyPost &&topicsEntry.getGeneralThreadEntryComments() == null){
			errors.add(new FieldError("Comments", " There are no comments or blog posts in the transformation result"));
		}

		
	}
	
	/**
	 * Function for validating Comments
	 * @param topicsEntry
	 * @param topicsTransformationBehaviourConfig
	 * @param errors
	 * @param emptyPost
	 */
	private void validateComments(BlogPost topicsEntry, BlogTransformationBehaviourConfig topicsTransformationBehaviourConfig, List<FieldError> errors, boolean emptyPost){
		
	    // The allow-empty-subject flag is read once from the post's transient meta and reused for
	    // every comment.
	    boolean allowEmptySubject = TransientMapUtils.isAllowedEmptySubjectSet(topicsEntry);

	      for(GeneralThreadComment c : topicsEntry.getGeneralThreadEntryComments()){
	      validateSubEntry(topicsEntry,c, emptyPost, topicsTransformationBehaviourConfig, errors, allowEmptySubject);
	      } 
		
		
	}
	
	@Override
	protected void validateConcretePostElements(BlogPost post,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors) {
		
		BlogPost topicsEntry = post;
		
		
		// validate TAGS
	    if(topicsEntry.getTags() != null && topicsEntry.getTags().length > 0){
	    for(Tag tag : topicsEntry.getTags()){
	    	ValidationUtils.validateTag(tag, errors);
	    }
	    }
		
	    // validate flags
	    validateTransientMap("TransientMeta", topicsEntry, errors); 
	    	
	    // validate protocol
	    if(errors.size() < 1 && post.getUri() != null && !post.getUri().matches("^blog://.+$")){
	    	errors.add(new FieldError("Uri", "Uri is not starting with 'blog://' element."));
	    }
	    
	    
	    
	}
	
	@Override
	protected void abstractValidateSubEntry(BlogPost rootEntry, GeneralThreadComment subEntry,
			boolean emptyPost,
			HtmlThreadTransformationBehaviourConfig config,
			List<FieldError> errors, boolean allowEmptySubject) {


		// Same cast as above; the blog config supplies the pattern for parent uris.
		BlogTransformationBehaviourConfig topicsTransformationBehaviourConfig = (BlogTransformationBehaviourConfig)config;
		GeneralThreadComment comment = subEntry;
		  
		 // validate commentParentPostUri
		 if(comment.getParentPostUri() != null && comment.getParentPostUri().length() > 0){
		 	validateUri("CommentParentPostUri", comment.getParentPostUri(), topicsTransformationBehaviourConfig.getCommentUriValidatePattern(),errors);
		  }
		 
	   // validate commentPostUri	  
	   validateUri("CommentRootPostUri", comment.getRootPostUri(), config.getUriValidatePattern(),errors);
		   
	   // check that rootUri is the same as the parentRootUri
	   if(!emptyPost){
	    	if(comment.getRootPostUri() != null && rootEntry.getUri() != null){
	    			if(!comment.getRootPostUri().equals(rootEntry.getUri())){
	    				errors.add(new FieldError("CommentRootPostUri", "CommentRootPostUri does not match parentRootUri: " + rootEntry.getUri()));	    				
	    			}	    			
	    	}
	    }
	    
	    // validate the sequence number
	    validateNumber("CommentSequenceNumber", comment.getSequenceNumber(), errors,  Lists.newArrayList(0));
		
	}
	
	
	@Override
	protected void validateLink(String name, String value, boolean mandatory, List<FieldError> errors) {
		// Runs the base link check first, so its errors precede the jsstate error in the list.
		super.validateLink(name, value, mandatory, errors);

		// validate for jsstate to ensure that it was removed from the transformation
		String valueToMatch = (value == null) ? "" : value;
		boolean matches = (valueToMatch.matches(".+&jsstate=.+") || valueToMatch.matches(".+\\?jsstate=.+"));
		if (matches){
			errors.add(new FieldError(name, String.format("%s contained illegal argument jsstate. This should have been removed in the transformation.", name)));
		}


	}
}
