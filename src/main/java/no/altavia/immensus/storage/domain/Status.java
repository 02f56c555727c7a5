/*
 * Base class that adds one integer status column to each entity extending it; DEAD, PROCESSING, ON
 * and OFF are the named values this class gives for that column.
 */
package no.altavia.immensus.storage.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class Status implements Serializable {

	private static final long serialVersionUID = 7504913912929843220L;

	/**
	 * 666 means dead
	 */
	public final static int DEAD = 666;
	
	public final static int PROCESSING = 2;
	
	public final static int ON = 1;
	
	public final static int OFF = 0;
	
	/**
	 * Holds no default beyond Java's zero, which equals OFF.
	 */
	@Column(name="status")
	protected int status;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
