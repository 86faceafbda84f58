/*
 * Activity base whose content is one layout with a fragment container. Fragments enter the
 * container either by replace, or by jump, which hides the caller's top-level fragment and adds
 * the new one on the back stack so Back shows the caller again. It also colours the status bar on
 * Lollipop and later, and exits by running the beforeExitDo hook and then finishing the tracked
 * activities through MyActivityManager.
 */
package com.jalvivik.aframework.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.MyActivityManager;

/**
 * Base activity: a single container (framework_container_frame) that fragments are shown in.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_activity_base);
    }

    /**
     * 用fragment替换容器中的内容
     */
    public void replaceContainerFrame(Fragment fragment) {
        // Replace removes the fragments already in the container, and with no back-stack entry
        // Back cannot bring them back.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framework_container_frame, fragment)
                .commit();
    }

    /**
     * 打开bundle中"fragmentName"的fragment（以bundle为参数）到容器"layoutId"，隐藏from并加入回退栈，
     * 返回时from连同状态重新显示
     */
    public void jump(Fragment from, Bundle bundle) {
        // The bundle must hold a fragment class name under "fragmentName" and a container id under
        // "layoutId". The same bundle becomes the new fragment's arguments.
        Fragment target = Fragment.instantiate(this, bundle.getString("fragmentName"), bundle);
        // A child fragment hides its top-level ancestor, the one in the activity.
        while (from.getParentFragment() != null) {
            from = from.getParentFragment();
        }
        // Hide keeps from's view and state, and addToBackStack lets Back pop this transaction,
        // removing target and showing from again.
        getSupportFragmentManager().beginTransaction()
                .hide(from)
                .add(bundle.getInt("layoutId"), target)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 状态栏颜色
     */
    public void setStatusBarTintResource(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the translucent flag is cleared and system-bar drawing is
            // enabled before the colour is set; below Lollipop the call does nothing.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * 退出应用：先执行beforeExitDo，再关闭所有activity
     */
    public void exit() {
        // The hook runs while the activities are still open.
        beforeExitDo();
        MyActivityManager.getInstance().finishAll();
    }

    /**
     * 退出前的处理，子类重写
     */
    public void beforeExitDo() {
    }
}
