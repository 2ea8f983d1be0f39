package app.callback;

/**
 * Told when the consent data needed for the privacy policy has arrived.
 */
public interface ConsentListener {
    void onPrivacyAccepted();
}
