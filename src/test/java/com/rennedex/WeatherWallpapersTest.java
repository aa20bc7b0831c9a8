package com.rennedex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rennedex.activity.Index;
import com.rennedex.video.VideoPlayer;

import cn.jzvd.Jzvd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import app.paging.PagedListProvider;
import app.paging.WeatherAdapter;
import app.paging.WeatherDataSource;
import app.paging.WeatherItem;
import weatherserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherWallpapersTest {
    WeatherServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() throws InterruptedException {
        // AppHost.settle runs while the server is still listening; the server is stopped only
        // afterwards.
        AppHost.settle();
        server.stop();
    }

    @Test
    public void indexShowsThreeDaysOfTheNearestCity() throws Exception {
        Index index = AppHost.launchWithRows(121.4, 31.2);
        assertEquals("上海", index.locations.get(0).getName());
        assertEquals(3, index.dailyForecasts.size());
        // One wallpaper id per forecast day, in day order; the first row's video and cached
        // picture both use id 2.
        assertArrayEquals(new int[] {2, 4, 1}, index.wallpaperIds);
        View row = index.recyclerView.getChildAt(0);
        assertEquals("今天", ((TextView) row.findViewById(R.id.text1_1)).getText().toString());
        // The temperature line reads min-max℃, three spaces, then the day's weather text.
        assertEquals("9-16℃   多云", ((TextView) row.findViewById(R.id.text1_2)).getText().toString());
        LocalDate today = LocalDate.now();
        // The date line is today as year年MM月dd日, then the city name and its adm2, which are both
        // 上海 here.
        assertEquals(String.format("%d年%02d月%02d日  上海  上海", today.getYear(), today.getMonthValue(), today.getDayOfMonth()),
                ((TextView) row.findViewById(R.id.text2)).getText().toString());
        // Wind direction, then the wind scale as 风力…级, then humidity as a percentage, each
        // separated by two spaces.
        assertEquals("东南风  风力1-2级  湿度65%", ((TextView) row.findViewById(R.id.text3)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.save).getVisibility());
        VideoPlayer player = row.findViewById(R.id.video);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The first row's player becomes the current Jzvd and is set to the video named by
        // wallpaperIds[0].
        assertEquals(player, Jzvd.CURRENT_JZVD);
        assertEquals("http://media.example:51706/weather/video/2.mp4", player.jzDataSource.getCurrentUrl());
        assertTrue(new File(Index.getCssDirectory() + "/xinshangdata/2/data").exists());
        assertFalse(index.loadingDialog.isShowing());
        assertEquals(3, ((RecyclerView.Adapter) index.recyclerView.getAdapter()).getItemCount());
    }

    @Test
    public void secondFetchRefreshesTheList() throws Exception {
        Index index = AppHost.launchWithRows(121.4, 31.2);
        // A second fetch on the same Index must succeed. The wait ends only after the first row is
        // rebound with its text, picture 4 is cached and the row is visible again.
        assertTrue(index.new WeatherFetcher(0, 2020, 305, 100, 101).fetchWeather());
        AppHost.waitFor(() -> index.recyclerView.getChildCount() > 0
                && ((WeatherAdapter.WeatherViewHolder) index.recyclerView.getChildViewHolder(index.recyclerView.getChildAt(0)))
                .tempText.getText().toString().equals("9-16℃   多云")
                && new File(Index.getCssDirectory() + "/xinshangdata/4/data").exists()
                && index.recyclerView.getChildAt(0).getVisibility() == View.VISIBLE);
        assertArrayEquals(new int[] {4, 1, 2}, index.wallpaperIds);
        assertNotNull(PagedListProvider.getPagedList());
    }

    @Test
    public void unknownWeatherKindSends826() throws Exception {
        Index index = AppHost.launch(116.4, 39.9);
        AppHost.waitFor(() -> index.wallpaperIds[0] != 0);
        // Passing 999 as a kind leaves the server's wallpaperIds with no mapping, so it answers
        // with an "unknown kind" status instead of ids. Index must show 加载失败 and leave the ids as
        // {1, 2, 4}.
        assertTrue(index.new WeatherFetcher(0, 2020, 100, 999, 305).fetchWeather());
        AppHost.idle();
        assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new int[] {1, 2, 4}, index.wallpaperIds);
    }

    @Test
    public void dataSourceSkipsPositionsPastCoordinatesAndKeepsCachedPictures() throws Exception {
        Index index = AppHost.launch(116.4, 39.9);
        AppHost.waitFor(() -> index.wallpaperIds[0] != 0);
        // With a single id, position 1 lies past the end of wallpaperIds. A picture is written
        // into id 7's cache file first, so the load has to find it there.
        index.wallpaperIds = new int[] {7};
        File cached = new File(Index.getCssDirectory() + "/xinshangdata/7/data");
        cached.getParentFile().mkdirs();
        // Any valid JPEG bytes work here; they are compared byte for byte after the load to show
        // the cached file was left untouched.
        byte[] picture = WeatherServer.picture(99);
        Files.write(cached.toPath(), picture);

        WeatherItem past = new WeatherDataSource().loadWeatherItem(1);
        assertFalse(past.loaded);
        assertNull(past.bitmap);
        WeatherItem item = new WeatherDataSource().loadWeatherItem(0);
        assertTrue(item.loaded);
        assertEquals(7, item.wallpaperId);
        assertArrayEquals(picture, Files.readAllBytes(cached.toPath()));
    }
}
