/*
 * Worker thread that shows the crash text, followed by the throwable's toString, as a short toast.
 */
package app.crash;

import android.os.Looper;
import android.widget.Toast;

public class CrashToastThread extends Thread{
    public final CrashHandler crashHandler;
    public final Throwable ex;

    public CrashToastThread(CrashHandler crashHandler, Throwable ex) {
        this.crashHandler=crashHandler;
        this.ex=ex;
    }

    @Override
    public void run() {
        // Toast needs a Looper on the thread that shows it; loop() then keeps this thread
        // processing messages.
        Looper.prepare();
        Toast.makeText(CrashHandler.getApp(crashHandler).getApplicationContext(), "很抱歉,程序出现异常,将在一秒钟后关闭"+ex.toString(), Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
