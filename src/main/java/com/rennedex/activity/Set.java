/*
 * Settings screen. Its buttons open dialogs for feedback, rating and choosing a download source,
 * or open the website in Webview through static url and title fields. RequestThread sends the
 * feedback as one GET request and reports its outcome to handler as a message code, so the result
 * arrives on the looper handler was created on, not on the request thread. finish reports
 * RESULT_OK to the caller only when rated is 1.
 */
package com.rennedex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.rennedex.App;
import com.rennedex.R;

import app.callbacks.ui.EmptyCancelListener;
import app.callbacks.ui.SetConfirmListener;
import app.callbacks.ui.SetDismissListener;
import app.callbacks.ui.SetDownloadApkListener;
import app.callbacks.ui.SetIgnoreListener;
import app.callbacks.ui.SetMarketListener;
import app.callbacks.ui.SetResultHandler;
import app.callbacks.ui.SettingsInputListener;
import app.net.config.ServerHosts;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Settings: feedback to the own server, rating, downloading the app and the app's website.
 */
public class Set extends AppCompatActivity {
    public static int toastDelay = 3000;
    /**
     * finish turns 1 into RESULT_OK and any other value into RESULT_CANCELED.
     */
    public int rated = 0;
    public int sending = 0;
    /**
     * messageText, sendTime and sendState are read by RequestThread when it runs, so they must
     * hold the feedback before the thread starts.
     */
    public String messageText = "";
    public long sendTime = 0L;
    public int sendState = 0;
    public Handler handler = new SetResultHandler(this);

    /**
     * Sends messageText, sendTime and sendState to the own server and reports to handler: 7 when
     * the answer's status is "ok", 8 for another status, 90 on any failure.
     */
    public class RequestThread extends Thread {
        public int category;
        public int requestType;

        public RequestThread(int category, int requestType) {
            this.category = category;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            sending = 1;
            // what stays 0 until one of the branches below sets it to 7, 8 or 90, so every run
            // sends exactly one of those codes.
            Message msg = new Message();
            try {
                // URLEncoder encodes the text for a query string, so a space becomes + and, for
                // example, "a b" is sent as text=a+b. time and state are appended as decimal
                // numbers.
                URL url = new URL("http://" + ServerHosts.websiteHost + ":51706/weather/feedback?text="
                        + URLEncoder.encode(messageText, "utf-8") + "&time=" + sendTime + "&state=" + sendState);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Connecting and reading each get 15 seconds. A timeout throws and ends as code
                // 90.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("GET");
                DataInputStream in = new DataInputStream(conn.getInputStream());
                // Reads the whole body through App.readAllBytes and decodes it as UTF-8 before
                // parsing. A body that is not JSON, or that lacks status, throws and becomes code
                // 90.
                JSONObject jObject = new JSONObject(new String(App.getInstance().readAllBytes(in), "UTF-8"));
                // Only the exact string ok gives 7; a status of "OK" or "fail" gives 8.
                msg.what = "ok".equals(jObject.getString("status")) ? 7 : 8;
                conn.disconnect();
            } catch (Throwable t) {
                // Any Throwable, including errors while building the URL, lands here, so the
                // handler still hears once from every run.
                msg.what = 90;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
    }

    public void feedback(View view) {
        EditText input = new EditText(this);
        new AlertDialog.Builder(this).setTitle("意见反馈").setIcon(R.drawable.logosmall).setView(input)
                .setPositiveButton("发送", new SettingsInputListener(this, input))
                .setNegativeButton("取消", new EmptyCancelListener(this)).show();
    }

    public void rate(View view) {
        new AlertDialog.Builder(this).setTitle("评分").setIcon(R.drawable.logosmall)
                .setMessage("喜欢的话请给个五星好评吧~")
                .setPositiveButton("去评分", new SetConfirmListener(this))
                .setNegativeButton("下次吧", new SetDismissListener(this)).show();
    }

    public void download(View view) {
        new AlertDialog.Builder(this).setTitle("下载应用").setIcon(R.drawable.logosmall)
                .setMessage("请选择下载方式")
                .setPositiveButton("浏览器", new SetDownloadApkListener(this))
                .setNeutralButton("应用市场", new SetMarketListener(this))
                .setNegativeButton("取消", new SetIgnoreListener(this)).show();
    }

    public void website(View view) {
        // Webview's static url and title are set before it is started, so they hold this page when
        // it opens.
        Webview.url = "http://" + ServerHosts.websiteHost;
        Webview.title = "官方网站";
        try {
            startActivity(new Intent(Set.this, Webview.class));
        } catch (Throwable t) {
            // If starting Webview throws, code 611 goes to the handler instead of the exception
            // leaving this method.
            handler.sendEmptyMessage(611);
        }
    }

    @Override
    public void finish() {
        // Overriding finish makes every way of closing, including back, report the same result to
        // the caller.
        setResult(rated == 1 ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    public void back(View view) {
        finish();
        // Called after finish so this transition applies to the closing of this screen.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
}
