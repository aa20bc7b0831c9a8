/*
 * Turns each index of Index's wallpaperIds into a WeatherItem. For each position it downloads the
 * picture into a per-id cache file if that file is absent and decodes it to a bitmap. It then
 * fills weather fields from the dailyForecasts entry at the same position and city fields from the
 * first location. loadInitial and loadRange start threads that fill a shared array, poll it every
 * 20 ms until every slot is set, and then hand the whole list to the callback. All state is read
 * from the Index singleton at call time.
 */
package app.paging;

import androidx.paging.PositionalDataSource;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;

import app.net.config.ServerHosts;

import com.rennedex.App;
import com.rennedex.activity.Index;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@SuppressLint("ResourceType")
public class WeatherDataSource extends PositionalDataSource<WeatherItem> {
    public WeatherDataSource() {

    }

    /**
     * Always returns a non-null item, which the waiting loops rely on. loaded is false when Index
     * is missing, the position is past wallpaperIds, or decoding throws. wallpaperId is -1 only when
     * Index is missing. Exceptions after decoding are swallowed, and the item still comes back
     * with loaded true and whatever fields were filled.
     */
    public final WeatherItem loadWeatherItem(int position)
    {
        if(Index.getInstance() == null) {
            WeatherItem weatherItem = new WeatherItem();
            weatherItem.bitmap = null;
            weatherItem.wallpaperId = -1;
            weatherItem.loaded = false;
            return weatherItem;
        }

        WeatherItem weatherItem = new WeatherItem();

        try {
            if (position >= Index.getInstance().wallpaperIds.length) {
                weatherItem.bitmap = null;
                weatherItem.loaded = false;
                return weatherItem;
            }

            int wallpaperId = Index.getInstance().wallpaperIds[position];

            // The cache path is the css directory plus xinshangdata/<id>/data, so each wallpaper
            // id gets its own folder; an existing file is reused as is.
            File pictureFile = new File(Index.getCssDirectory() + "//xinshangdata/" + wallpaperId + "/data");
            if (!pictureFile.exists()) {
                try {
                    // The picture is fetched with a GET from websiteHost on a fixed port, with
                    // 3-second connect and read timeouts.
                    URL realUrl = new URL("http://" + ServerHosts.websiteHost + ":51706/weather/picture/" + wallpaperId + ".jpg");
                    HttpURLConnection httpURLConnection = (HttpURLConnection) realUrl.openConnection();
                    httpURLConnection.setConnectTimeout(3000);
                    httpURLConnection.setReadTimeout(3000);
                    httpURLConnection.setRequestMethod("GET");
                    DataInputStream dataInputStream = new DataInputStream(httpURLConnection.getInputStream());

                    byte[] buffer = new byte[4096];

                    // Creates the id folder before the output stream opens, because
                    // FileOutputStream fails when the parent directory is missing.
                    new File(Index.getCssDirectory() + "//xinshangdata/" + wallpaperId).mkdirs();

                    FileOutputStream fileOutputStream = new FileOutputStream(Index.getCssDirectory() + "//xinshangdata/" + wallpaperId + "/data");
                    int count = 0;
                    // Copies in chunks of up to 4096 bytes and flushes after each write.
                    while ((count = dataInputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                        fileOutputStream.flush();
                    }

                    fileOutputStream.close();
                    dataInputStream.close();
                    httpURLConnection.disconnect();
                } catch (Throwable throwable) {
                    // Do not keep a partly downloaded picture in the cache
                    pictureFile.delete();
                }
            }

            // This also runs when the download failed. The file is then missing, FileInputStream
            // throws, and the item returns unloaded. Bytes that BitmapFactory.decodeStream cannot
            // decode make it return null without throwing, so such an item goes on with a null
            // bitmap.
            try {
                File file = new File(Index.getCssDirectory() + "//xinshangdata/" + wallpaperId + "/data");
                FileInputStream pictureStream = new FileInputStream(file);
                weatherItem.bitmap = BitmapFactory.decodeStream(pictureStream);
                pictureStream.close();
            } catch (Throwable throwable) {
                weatherItem.bitmap = null;
                weatherItem.loaded = false;
                return weatherItem;
            }

            // Set only after decoding did not throw.
            weatherItem.position = position;
            weatherItem.wallpaperId = wallpaperId;

            // Forecast fields are filled only when dailyForecasts has an entry at this position;
            // with 7 forecasts, positions 0 to 6 get weather data and later pictures get none.
            if (Index.getInstance().dailyForecasts != null && Index.getInstance().dailyForecasts.size() > position) {
                weatherItem.humidity = Index.getInstance().dailyForecasts.get(position).getHumidity();
                weatherItem.tempMax = Index.getInstance().dailyForecasts.get(position).getTempMax();
                weatherItem.tempMin = Index.getInstance().dailyForecasts.get(position).getTempMin();
                weatherItem.windScale = Index.getInstance().dailyForecasts.get(position).getWindScaleDay();
                weatherItem.weatherText = Index.getInstance().dailyForecasts.get(position).getTextDay();
                weatherItem.date = Index.getInstance().dailyForecasts.get(position).getFxDate();
                weatherItem.windDirection = Index.getInstance().dailyForecasts.get(position).getWindDirDay();

                // Only a value with three dash-separated parts and a four-character first part is
                // rewritten with year, month and day unit characters; anything else is kept as
                // given. A null date throws into the outer catch, and the item is still marked
                // loaded.
                String[] strings = weatherItem.date.split("-");
                if (strings != null && strings.length == 3 && strings[0].length()== 4) {
                    weatherItem.date = strings[0] + "年" + strings[1] + "月" + strings[2] + "日";
                }
            }

            // cityName and district come from locations.get(0) for every position.
            if (Index.getInstance().locations != null && Index.getInstance().locations.size() > 0) {
                weatherItem.cityName = Index.getInstance().locations.get(0).getName();
                weatherItem.district = Index.getInstance().locations.get(0).getAdm2();
            }

            // One analytics event for each item that reaches this point.
            MobclickAgent.onEvent(Index.getInstance(), "getWeather");
        } catch (Throwable throwable) {

        }

        weatherItem.loaded = true;
        return weatherItem;
    }

    @Override
    public void loadInitial(final LoadInitialParams params, final LoadInitialCallback<WeatherItem> callback) {
        // Has params.requestedLoadSize slots. Slot 0 loads on the calling thread and each other slot on its own
        // thread; the loop then polls every 20 ms until no slot is null.
        final WeatherItem[] items = new WeatherItem[params.requestedLoadSize];
        items[0] = loadWeatherItem(params.requestedStartPosition);

        // Slot i loads requestedStartPosition + i; for example, start 4 with size 3 loads
        // positions 4, 5 and 6.
        for (int i = 1; i < params.requestedLoadSize; i++) {
            final int finalI = i;
            // Each thread writes only its own slot; finalI copies i because the lambda needs an
            // effectively final value.
            new Thread(() -> { items[finalI] = loadWeatherItem(params.requestedStartPosition + finalI); } ).start();
        }

        // Wait until every loader thread has filled its slot
        boolean finished = false;
        while(!finished) {
            finished = true;
            for (int i = 0; i < params.requestedLoadSize; i++) {
                if (items[i] == null) {
                    finished = false;
                    break;
                }
            }

            if (!finished) {
                App.getInstance().sleepMillis(20);
            }
        }

        // The two-argument onResult passes no total count. Items for positions past the end of
        // wallpaperIds are included and marked unloaded.
        callback.onResult(Arrays.asList(items), params.requestedStartPosition);
    }

    /**
     * Loads starting at params.startPosition but clamps the count to the end of wallpaperIds. Example: length
     * 10, params.startPosition 8, params.loadSize 5 gives loadSize 2. If params.startPosition is past the end, or Index or
     * wallpaperIds is null, the callback is never called; params.startPosition equal to length delivers an
     * empty list.
     */
    @Override
    public void loadRange(final LoadRangeParams params, final LoadRangeCallback<WeatherItem> callback) {
        int loadSize = params.loadSize;
        if (Index.getInstance() != null && Index.getInstance().wallpaperIds != null) {
            if ((params.loadSize + params.startPosition) > Index.getInstance().wallpaperIds.length) {
                if (params.startPosition > Index.getInstance().wallpaperIds.length) {
                    return;
                }
                loadSize = Index.getInstance().wallpaperIds.length - params.startPosition;
                if (loadSize > params.loadSize)
                    loadSize = params.loadSize;
            }

            final WeatherItem[] items = new WeatherItem[loadSize];

            for (int i = 0; i < loadSize; i++) {
                final int finalI = i;
                // Unlike loadInitial, every slot loads on its own thread while the calling thread
                // only polls.
                new Thread(() -> { items[finalI] = loadWeatherItem(params.startPosition + finalI); } ).start();
            }

            // Wait until every loader thread has filled its slot
            boolean finished = false;
            while(!finished) {
                finished = true;
                for (int i = 0; i < loadSize; i++) {
                    if (items[i] == null) {
                        finished = false;
                        break;
                    }
                }

                if (!finished) {
                    App.getInstance().sleepMillis(20);
                }
            }

            // Items stay in position order, because each thread wrote to its own index.
            callback.onResult(Arrays.asList(items));
        }
    }
}
