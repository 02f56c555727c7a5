/*
 * Holds one line of a stack trace. With access type NONE only the XmlValue field is bound, so each
 * item marshals as bare element text with no children or attributes.
 */
package no.altavia.immensus.configuration.domain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.NONE)
public class ShardExceptionTraceItem implements Serializable {
    private static final long serialVersionUID = -7960267195703729103L;

    @XmlValue
    private String            traceContent;

    public String getTraceContent() {
        return traceContent;
    }

    public void setTraceContent(String traceContent) {
        this.traceContent = traceContent;
    }

}
