/*
 * Carries an error report as data: a numeric status code, the exception type as a string and the
 * stack trace as a list of text items. With field access, the trace list is written as a
 * stackTraces wrapper holding one trace element per item. The class has no root element of its
 * own; ShardValidationMessage extends it and supplies one.
 */
package no.altavia.immensus.configuration.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

@XmlAccessorType(XmlAccessType.FIELD)
public class ShardExceptionMessage implements Serializable {
    private static final long serialVersionUID = -5227456518872502612L;

    private Integer           statusCode;
    private String            exceptionType;

    @XmlElementWrapper(name = "stackTraces")
    @XmlElement(name = "trace")
    private List<ShardExceptionTraceItem> stackTraces      = new ArrayList<ShardExceptionTraceItem>();

    public ShardExceptionMessage() {
    }

    /**
     * Stores the given trace list by reference in place of the default empty list, and a null
     * argument leaves stackTraces null.
     */
    public ShardExceptionMessage(Integer statusCode, String exceptionType, List<ShardExceptionTraceItem> stackTraces) {
        this.statusCode = statusCode;
        this.exceptionType = exceptionType;
        this.stackTraces = stackTraces;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public List<ShardExceptionTraceItem> getStackTraces() {
        return stackTraces;
    }

    public void setStackTraces(List<ShardExceptionTraceItem> stackTraces) {
        this.stackTraces = stackTraces;
    }

}
