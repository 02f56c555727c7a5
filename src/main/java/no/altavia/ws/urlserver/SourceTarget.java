/*
 * Describes one target of a job as a JAXB root element that is also Java-serializable. With
 * PROPERTY access, JAXB reads and writes it through its getter and setter pairs, not through its
 * fields.
 */
package no.altavia.ws.urlserver;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One target (sub source) of a Job: its name, uri, sub source id and configuration text.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class SourceTarget implements Serializable {
	private static final long serialVersionUID = 2310591764012875461L;

	private String name;
	private String uri;
	/**
	 * A primitive, so a target whose id was never set reports 0, never null.
	 */
	private int subsourceId;
	private String configuration;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public int getSubsourceId() {
		return subsourceId;
	}

	public void setSubsourceId(int subsourceId) {
		this.subsourceId = subsourceId;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}
}
