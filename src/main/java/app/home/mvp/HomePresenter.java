package app.home.mvp;

/**
 * What the home tab asks of its presenter; refresh reloads every part of the dashboard.
 */
public interface HomePresenter {
    void loadUnreadCount();

    void loadStaticVersion();

    void loadSysMessages();

    void loadLatestMessage();

    void loadTodayPayment();

    /**
     * Runs every load once, today's payment first and the static version last.
     */
    default void refresh() {
        loadTodayPayment();
        loadUnreadCount();
        loadLatestMessage();
        loadSysMessages();
        loadStaticVersion();
    }
}
