/*
 * Copies the EditText text into settings.messageText and, when it is non-empty, records the send
 * time, sets sendState to 1, starts a Set.RequestThread and shows a sending toast. Empty text
 * leaves messageText empty and does nothing else.
 */
package app.callbacks.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rennedex.App;
import com.rennedex.activity.Set;

public class SettingsInputListener implements DialogInterface.OnClickListener {
    public final Set settings;
    public final EditText input;

    public SettingsInputListener(Set settings, EditText input) {
        this.settings = settings;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.messageText = input.getText().toString();
        if(!settings.messageText.equals("")) {
            settings.sendTime = System.currentTimeMillis();
            settings.sendState = 1;
            Set.RequestThread thread = settings.new RequestThread(2, 1076);
            thread.start();
            App.getInstance().showToast(settings, "正在发送中");
        }
    }
}
