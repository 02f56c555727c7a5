/*
 * Extends the exception report with a list of validation violations and gives it the
 * validationException root element. The inherited status code, type and stack traces are
 * marshalled under that root, next to an errorMessages wrapper with one message element per
 * violation.
 */
package no.altavia.immensus.configuration.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "validationException")
@XmlAccessorType(XmlAccessType.FIELD)
public class ShardValidationMessage extends ShardExceptionMessage implements Serializable {
    private static final long serialVersionUID = -5443931781067212843L;

    public ShardValidationMessage() {
    }

    public ShardValidationMessage(Integer statusCode, String exceptionType, List<ShardExceptionTraceItem> stackTraces,
            List<ShardValidationViolationItem> shardValidationMessages) {
        super(statusCode, exceptionType, stackTraces);
        // Field initializers run before this body even though the field is declared below, so this
        // assignment replaces the default empty list, and a null argument leaves the field null.
        this.shardValidationMessages = shardValidationMessages;
    }

    @XmlElementWrapper(name = "errorMessages")
    @XmlElement(name="message")
    private List<ShardValidationViolationItem> shardValidationMessages = new ArrayList<ShardValidationViolationItem>();

    public List<ShardValidationViolationItem> getShardValidationMessages() {
        return shardValidationMessages;
    }

    public void setShardValidationMessages(List<ShardValidationViolationItem> shardValidationMessages) {
        this.shardValidationMessages = shardValidationMessages;
    }

}
