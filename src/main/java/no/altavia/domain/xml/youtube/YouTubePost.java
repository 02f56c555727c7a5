/*
 * YouTube post entry that extends GeneralMetaThreadEntry with an array of YouTubePostComment
 * objects; the array is stored and returned as given and is null until set.
 */
package no.altavia.domain.xml.youtube;

import no.altavia.domain.xml.generalthread.GeneralMetaThreadEntry;

public class YouTubePost extends GeneralMetaThreadEntry {

	private static final long serialVersionUID = -8949237992165235253L;

		
		private YouTubePostComment[] youTubePostComments;

		public void setYouTubePostComments(YouTubePostComment[] youTubePostComments) {
			this.youTubePostComments = youTubePostComments;
		}

		public YouTubePostComment[] getYouTubePostComments() {
			return youTubePostComments;
		}

}
