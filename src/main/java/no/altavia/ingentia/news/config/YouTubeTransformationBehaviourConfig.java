/*
 * Serializable thread transformation config for YouTube that adds three sub-source ids, one each
 * for videos, comments and profiles.
 */
package no.altavia.ingentia.news.config;

import java.io.Serializable;

public class YouTubeTransformationBehaviourConfig extends HtmlThreadTransformationBehaviourConfig implements Serializable{
    private static final long serialVersionUID = -4528159275713795213L;
    /**
     * The defaults are the distinct negatives -1, -2 and -3, so the three kinds do not share an id
     * until they are set; the boxed fields also accept null.
     */
    private Integer youTubeVideoSubsourceId = -1;
    private Integer youTubeCommentSubsourceId = -2;
    private Integer youTubeProfileSubsourceId = -3;
	public Integer getYouTubeVideoSubsourceId() {
		return youTubeVideoSubsourceId;
	}
	public void setYouTubeVideoSubsourceId(Integer youTubeVideoSubsourceId) {
		this.youTubeVideoSubsourceId = youTubeVideoSubsourceId;
	}
	public Integer getYouTubeCommentSubsourceId() {
		return youTubeCommentSubsourceId;
	}
	public void setYouTubeCommentSubsourceId(Integer youTubeCommentSubsourceId) {
		this.youTubeCommentSubsourceId = youTubeCommentSubsourceId;
	}
	public Integer getYouTubeProfileSubsourceId() {
		return youTubeProfileSubsourceId;
	}
	public void setYouTubeProfileSubsourceId(Integer youTubeProfileSubsourceId) {
		this.youTubeProfileSubsourceId = youTubeProfileSubsourceId;
	}
   
}
