/*
 * Plain value object for one text message: recipient, sender number, alphanumeric sender name and
 * text. DummySmsGateway fills one per send and keeps it in memory, and the final accessors cannot
 * be overridden by subclasses.
 */
package no.altavia.commons.net.sms;

public class SMS {

    private String sentTo;
    private String fromNumber;
    private String fromAlpha;
    private String message;

    public final String getSentTo() {
        return sentTo;
    }

    public final void setSentTo(String sentTo) {
        this.sentTo = sentTo;
    }

    public final String getFromNumber() {
        return fromNumber;
    }

    public final void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public final String getFromAlpha() {
        return fromAlpha;
    }

    public final void setFromAlpha(String fromAlpha) {
        this.fromAlpha = fromAlpha;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
