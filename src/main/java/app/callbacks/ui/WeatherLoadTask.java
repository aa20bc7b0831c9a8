package app.callbacks.ui;

/**
 * Hands its values, in order, to IndexHandler.reloadWeather.
 */
public class WeatherLoadTask implements Runnable {
    public final IndexHandler handler;
    public final int reloadItem;
    public final String dialogTitle;
    public final int dialogDelay;
    public final int dialogType;
    public final int blurRadius;
    public final boolean downloadAvailableSoon;
    public final int allowedItem;
    public final int reloadPeriodMinutes;
    public final int notificationPeriod;
    public final String reloadDataUrl;
    public final int keepDataItems;
    public final int blurAlpha;
    public final int reloadDataPeriod;

    public WeatherLoadTask(final IndexHandler handler, final int reloadItem, final String dialogTitle, final int dialogDelay,
                           final int dialogType, final int blurRadius, final boolean downloadAvailableSoon,
                           final int allowedItem, final int reloadPeriodMinutes, final int notificationPeriod,
                           final String reloadDataUrl, final int keepDataItems, final int blurAlpha, final int reloadDataPeriod) {
        this.handler = handler;
        this.reloadItem = reloadItem;
        this.dialogTitle = dialogTitle;
        this.dialogDelay = dialogDelay;
        this.dialogType = dialogType;
        this.blurRadius = blurRadius;
        this.downloadAvailableSoon = downloadAvailableSoon;
        this.allowedItem = allowedItem;
        this.reloadPeriodMinutes = reloadPeriodMinutes;
        this.notificationPeriod = notificationPeriod;
        this.reloadDataUrl = reloadDataUrl;
        this.keepDataItems = keepDataItems;
        this.blurAlpha = blurAlpha;
        this.reloadDataPeriod = reloadDataPeriod;
    }

    @Override
    public void run() {
        handler.reloadWeather(reloadItem, dialogTitle, dialogDelay, dialogType, blurRadius, downloadAvailableSoon,
                allowedItem, reloadPeriodMinutes, notificationPeriod, reloadDataUrl, keepDataItems, blurAlpha, reloadDataPeriod);
    }
}
