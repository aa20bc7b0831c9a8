/*
 * Collects guide settings (display mode, a required label, ordered pages and the host activity),
 * then validates them in build() and passes itself to a new GuideController. The setters return
 * the builder so calls can be chained. build() throws unless setLabel was called with a non-empty
 * value.
 */
package app.guide.internal;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.guide.listener.GuidePageListener;
import app.guide.listener.GuideCallback;
import app.guide.model.GuidePage;

/**
 * 新手引导构建者
 */

public class GuideBuilder {
    /** 蒙层显示模式 */
    public int mode = 1;
    /** 引导标签，必须设置 */
    public String label;

    /** GuidePage list */
    public List<GuidePage> pages = new ArrayList<GuidePage>();
    public View targetView;

    public Activity activity;
    public Fragment fragment;
    public android.support.v4.app.Fragment supportFragment;
    public GuidePageListener pageListener;
    public boolean dismissible;
    public GuideCallback callback;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置蒙层显示模式, 默认为1
     */
    public GuideBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * 添加一页蒙层提示
     */

    public GuideBuilder addPage(GuidePage page) {
        // Pages keep insertion order and duplicates are allowed; an empty list is not rejected
        // here but in GuideShowTask when the guide is shown.
        pages.add(page);
        return this;
    }

    /**
     * 设置label
     */
    public GuideBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * 创建并返回进行配置后的GuideController对象
     */
    public GuideController build() {
        validate();
        return new GuideController(this);
    }

    /**
     * The label is checked first, so a missing label is reported even when the host check would
     * also fail.
     */
    public final void validate() {
        if (TextUtils.isEmpty(label)) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        // Fails only when a fragment is set but the activity is null; with no fragment at all, a
        // null activity passes.
        if (activity == null && (fragment != null || supportFragment != null)) {
            throw new IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide");
        }
    }
}
