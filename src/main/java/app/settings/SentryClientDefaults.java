/*
 * Static helpers that stand in for shorter overloads of the Sentry client. Each takes the client
 * as its first argument, fills the omitted scope or hint with null, and forwards to a fuller
 * client method. The helpers keep no state, so they can be called in any order. Most are a single
 * delegating call, while the scoped message helper and the scope-and-hint exception helper first
 * build a SentryEvent themselves.
 */
package app.settings;

import io.sentry.ISentryClient;
import io.sentry.Scope;
import io.sentry.SentryEnvelope;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.Session;
import io.sentry.protocol.Message;
import io.sentry.protocol.SentryId;
import io.sentry.protocol.SentryTransaction;

public final class SentryClientDefaults {

    public static SentryId captureEnvelopeDefault(final ISentryClient that, SentryEnvelope envelope) {
        return that.captureEnvelope(envelope, null);
    }

    public static SentryId captureEventDefault(final ISentryClient that, SentryEvent event) {
        return that.captureEvent(event, null, null);
    }

    public static SentryId captureExceptionDefault(final ISentryClient that, Throwable throwable) {
        return that.captureException(throwable, null, null);
    }

    /**
     * Builds the event here instead of calling captureMessage: the text becomes the message's
     * formatted value and the level is set before the event and scope go to the two-argument
     * captureEvent.
     */
    public static SentryId captureMessageDefault(
            final ISentryClient that, String message, SentryLevel level, Scope scope
    ) {
        SentryEvent event = new SentryEvent();
        Message sentryMessage = new Message();
        sentryMessage.setFormatted(message);
        event.setMessage(sentryMessage);
        event.setLevel(level);
        return that.captureEvent(event, scope);
    }

    public static void captureSessionDefault(final ISentryClient that, Session session) {
        that.captureSession(session, null);
    }

    public static SentryId captureTransactionDefault(final ISentryClient that, SentryTransaction transaction) {
        return that.captureTransaction(transaction, null, null);
    }


    public static SentryId captureEventDefault(final ISentryClient that,
                                        SentryEvent event,
                                        Scope scope){
        return that.captureEvent(event, scope, null);
    }


    /**
     * Unlike the other exception helpers, this one wraps the throwable in a new SentryEvent and
     * sends it through captureEvent, so both scope and hint reach that call.
     */
    public static SentryId captureExceptionDefault(final ISentryClient that,
                                            Throwable throwable,
                                            Scope scope,
                                            Object hint){
        return that.captureEvent(new SentryEvent(throwable), scope, hint);
    }

    /**
     * A literal null second argument resolves to the Scope overload above, because Scope is more
     * specific than Object, so a null hint lands here only when cast to Object.
     */
    public static SentryId captureEventDefault(final ISentryClient that,
                                        SentryEvent event, Object hint) {
        return that.captureEvent(event, null, hint);
    }


    public static SentryId captureExceptionDefault(final ISentryClient that,
                                            Throwable throwable, Object hint) {
        return that.captureException(throwable, null, hint);
    }


    /**
     * As with the event pair, a literal null second argument picks this overload over the Object
     * hint one.
     */
    public static SentryId captureExceptionDefault(final ISentryClient that,
                                            Throwable throwable, Scope scope) {
        return that.captureException(throwable, scope, null);
    }


    public static SentryId captureMessageDefault(final ISentryClient that,
                                          String message, SentryLevel level) {
        // Forwards to the client's own captureMessage with a null third argument, unlike the
        // scoped variant above, which builds the event itself.
        return that.captureMessage(message, level, null);
    }

}
