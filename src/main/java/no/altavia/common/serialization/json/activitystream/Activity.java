/*
 * A serializable bean holding one activity's id, actor, posting time, body text and verb, with the
 * actor type set by a generic parameter.
 */
package no.altavia.common.serialization.json.activitystream;

import java.io.Serializable;
import java.util.Date;

public class Activity<ACTOR extends ActivityObject> implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String id;
	/**
	 * ACTOR is erased to ActivityObject at runtime, so a serializer sees only the actor's actual
	 * class.
	 */
	private ACTOR actor;
	private Date postedTime;
	private String body;
	private String verb;
	
	public void setPostedTime(Date postedTime) {
		this.postedTime = postedTime;
	}
	
	public Date getPostedTime() {
		return postedTime;
	}
	
	public void setActor(ACTOR actor) {
		this.actor = actor;
	}
	
	public ACTOR getActor() {
		return actor;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	
	public void setVerb(String verb) {
		this.verb = verb;
	}
	
	public String getVerb() {
		return verb;
	}
}
