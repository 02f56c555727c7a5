/*
 * Holds the text of one validation violation. With access type NONE only the XmlValue field is
 * bound, so each item marshals as an element whose body is just that text.
 */
package no.altavia.immensus.configuration.domain;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.NONE)
public class ShardValidationViolationItem implements Serializable {
    private static final long serialVersionUID = 6775834666569553104L;

    @XmlValue
    private String            violationContent;

    public String getViolationContent() {
        return violationContent;
    }

    public void setViolationContent(String violationContent) {
        this.violationContent = violationContent;
    }

}
