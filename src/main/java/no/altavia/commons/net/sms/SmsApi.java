/*
 * Sends one message; SendegaSms and DummySmsGateway implement it, returning true on success.
 */
package no.altavia.commons.net.sms;

public interface SmsApi {

    public boolean send(String fromNumber, String fromAlpha, String toNumber, String message);
}
