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
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framework_container_frame, fragment)
                .commit();
    }

    /**
     * 状态栏颜色
     */
    public void setStatusBarTintResource(int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * 退出应用：先执行beforeExitDo，再关闭所有activity
     */
    public void exit() {
        beforeExitDo();
        MyActivityManager.getInstance().finishAll();
    }

    /**
     * 退出前的处理，子类重写
     */
    public void beforeExitDo() {
    }
}
