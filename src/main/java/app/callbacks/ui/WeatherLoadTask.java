/*
 * Bundles one weather reload, meaning the handler plus thirteen values, into a Runnable, so the
 * call can be posted and made later on whichever thread runs the task. run passes the values back
 * in the order the constructor takes them. That order must therefore match the parameter list of
 * IndexHandler.reloadWeather.
 */
package app.callbacks.ui;

/**
 * Hands its values, in order, to IndexHandler.reloadWeather.
 */
public class WeatherLoadTask implements Runnable {
    public final IndexHandler handler;
    public final int number;
    public final String title;
    public final int picnum;
    public final int people;
    public final int ratio;
    public final boolean active;
    public final int time;
    public final int size;
    public final int cd;
    public final String notice;
    public final int width;
    public final int height;
    public final int dots;

    public WeatherLoadTask(final IndexHandler handler, final int number, final String title, final int picnum,
                           final int people, final int ratio, final boolean active,
                           final int time, final int size, final int cd,
                           final String notice, final int width, final int height, final int dots) {
        this.handler = handler;
        this.number = number;
        this.title = title;
        this.picnum = picnum;
        this.people = people;
        this.ratio = ratio;
        this.active = active;
        this.time = time;
        this.size = size;
        this.cd = cd;
        this.notice = notice;
        this.width = width;
        this.height = height;
        this.dots = dots;
    }

    @Override
    public void run() {
        // The argument order here is the only link between each field and each parameter. The
        // fields are final, so a task always replays exactly the values it was built with.
        handler.reloadWeather(number, title, picnum, people, ratio, active,
                time, size, cd, notice, width, height, dots);
    }
}
