package no.altavia.commons.net.sms;

import java.util.ArrayList;
import java.util.List;

/**
 * Useful for integration testing. Inject an instance
 * of this class as an implementation to check service
 * methods without sending real sms's; sent messages
 * are kept in memory instead.
 */
public class DummySmsGateway implements SmsApi {

    private final List<SMS> sentSMS = new ArrayList<SMS>();

    /**
     * Never fails: it records the message and returns true, without checking the arguments.
     */
    public final boolean send(String fromNumber, String fromAlpha, String toNumber, String message) {
        SMS sms = new SMS();
        sms.setFromAlpha(fromAlpha);
        sms.setFromNumber(fromNumber);
        sms.setMessage(message);
        sms.setSentTo(toNumber);
        sentSMS.add(sms);
        return true;
    }

    /**
     * Returns the live list, so later sends appear in it and clearSentSMS empties it.
     */
    public final List<SMS> getSentSMS() {
        return sentSMS;
    }

    public final void clearSentSMS() {
        sentSMS.clear();
    }
}
