package app.guide.listener;

/**
 * Listener of a guide's page changes.
 */
public interface GuidePageListener {
}
