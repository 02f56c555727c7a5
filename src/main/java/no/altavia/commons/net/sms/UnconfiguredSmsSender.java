/*
 * Validates sender and recipient supplied with each call and then delegates to the SmsApi
 * implementation, which must be set first. It applies the same address rules as SmsSender but
 * reads no properties, so every call carries its own addresses.
 */
package no.altavia.commons.net.sms;

import no.altavia.commons.lang.ExceptionThrowers;

import org.apache.commons.lang.StringUtils;

public class UnconfiguredSmsSender {
    private SmsApi implementation;

    public final SmsApi getImplementation() {
        return implementation;
    }

    public final void setImplementation(SmsApi implementation) {
        this.implementation = implementation;
    }

    public boolean send(String fromNumber, String fromAlpha, String toNumber, String message) {
        validate(fromNumber, fromAlpha, toNumber, message);
        // Message content is left to the implementation: SendegaSms throws SmsException for an
        // empty message, while DummySmsGateway records it.
        return implementation.send(fromNumber, fromAlpha, toNumber, message);
    }

    private void validate(String fromNumber, String fromAlpha, String toNumber, String message) {

        // toNumber cannot be empty
        ExceptionThrowers.ise.throwIfEmpty(toNumber, "SmsSender has to be given a valid 'toNumber' when sending sms");

        // Either fromNumber or fromAlpha has to be given
        boolean isFromAlphaSet = StringUtils.isNotBlank(fromAlpha);
        boolean isFromNumberSet = StringUtils.isNotBlank(fromNumber);
        ExceptionThrowers.ise.throwIfFalse(isFromAlphaSet || isFromNumberSet, "Either 'fromNumber' or 'fromAlpha' has to be given for sending messages");

        String numberValidationMessage = "'%s' can only contain numeric values. Current value was: '%s'";
        // The digit check on fromNumber applies whenever it is non-null, even when fromAlpha alone
        // satisfies the sender rule.
        ExceptionThrowers.ise.throwIfTrue(fromNumber != null && !StringUtils.isNumeric(fromNumber),
                String.format(numberValidationMessage, "fromNumber", fromNumber));

        ExceptionThrowers.ise.throwIfFalse(StringUtils.isNumeric(toNumber), String.format(numberValidationMessage, "toNumber", toNumber));
    }

}
