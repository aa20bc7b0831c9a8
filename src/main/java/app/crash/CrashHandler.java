/*
 * Installs as an uncaught-exception handler that starts a thread to show a crash toast, sleeps two
 * seconds, then asks the App to exit. The handler that was installed before it is kept and called
 * only when handleCrash returns false and that handler is not null. handleCrash returns false only
 * for a null throwable.
 */
package app.crash;

import com.rennedex.App;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public App app;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(App app) {
        this.app=app;
        // Read at construction, so it holds whatever handler was installed before this object was
        // created.
        this.defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
    }

    public static App getApp(CrashHandler handler) {
        return handler.app;
    }

    /**
     * 个性化处理
     * @param ex
     * @return 返回false 则由系统处理
     */
    public final boolean handleCrash (final Throwable ex) {
        if (ex == null)
            return false;

        new CrashToastThread(this,ex).start();
        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if(!handleCrash(ex)&&defaultHandler!=null){
            defaultHandler.uncaughtException(thread,ex);
        }else{
            //拦截系统的强制关闭进行个性化提示，让程序正常退出
            try {
                // Gives the toast thread time to display before exitApp runs.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            app.exitApp();
        }
    }
}
