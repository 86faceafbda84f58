/*
 * Fragment base that keeps the subclass content in a container hidden behind a progress view until
 * loadOver is called. onCreateView inflates the frame and keeps its progress and content views.
 * onActivityCreated then calls obtainData, whose work ends with loadOver switching the views'
 * visibility. The fragment is registered with EventBus from onCreate to onDestroy, with
 * FragmentParam events sent to receiveEvent on the main thread. setTransferParamListener registers
 * it with BaseApplication under its class name until onDestroy.
 */
package com.jalvivik.aframework.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvivik.aframework.R;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.base.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment with a progress frame. The subclass inflates its own view in onCreateView and returns
 * super.onCreateView; in onActivityCreated it calls setContentView(view) before super, which calls
 * obtainData(); loadOver(true) then hides the progress and shows the content.
 * Receives FragmentParams from BaseApplication (after setTransferParamListener) and from EventBus.
 */
public class ProgressFragmentEx extends Fragment implements BaseApplication.TransferParamListener {
    /**
     * Both views are set in inflateFrame, so setContentView and loadOver need onCreateView to have
     * run first.
     */
    private View progressView;
    private FrameLayout contentContainer;
    /**
     * Records whether setTransferParamListener ran, so onDestroy removes only a registration this
     * fragment made.
     */
    private boolean transferListening;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; onFragmentParamEvent supplies the @Subscribe
        // method that EventBus requires of a registered object.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateFrame(inflater, container, R.layout.framework_fragment_progress);
    }

    /**
     * Inflates a layout holding the progress frame and keeps its progress and content views.
     */
    View inflateFrame(LayoutInflater inflater, ViewGroup container, int layoutId) {
        // With attachToRoot false the view is returned unattached, and the fragment manager adds
        // it to the container.
        View root = inflater.inflate(layoutId, container, false);
        progressView = root.findViewById(R.id.framework_progress);
        contentContainer = (FrameLayout) root.findViewById(R.id.framework_content);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so a subclass that calls setContentView before super.onActivityCreated
        // already has its content placed.
        obtainData();
    }

    /**
     * 把内容view放入内容容器（加载完成前不显示）
     */
    public void setContentView(View view) {
        // Clearing first makes a second call replace the content rather than stack it.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    /**
     * 获取数据，子类重写，完成后调用loadOver
     */
    public void obtainData() {
    }

    /**
     * 加载结束：隐藏进度；成功时显示内容
     */
    public void loadOver(boolean success) {
        // The progress view is hidden in either case; on failure the content is hidden as well,
        // leaving the frame empty.
        progressView.setVisibility(View.GONE);
        contentContainer.setVisibility(success ? View.VISIBLE : View.GONE);
    }

    /**
     * 以类名注册到BaseApplication，接收transferParam传来的参数
     */
    public void setTransferParamListener() {
        // The key is the runtime class name, so any subclass registers under its own name.
        getBaseApplication().setTransferParamListener(getClass().getName(), this);
        transferListening = true;
    }

    @Override
    public void onTransferParam(FragmentParam fragmentParam) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentParamEvent(FragmentParam event) {
        // Delivered on the main thread, so receiveEvent may update views directly.
        receiveEvent(event);
    }

    /**
     * 收到EventBus上的FragmentParam，子类重写
     */
    public void receiveEvent(FragmentParam event) {
    }

    public BaseApplication getBaseApplication() {
        return BaseApplication.instance();
    }

    /**
     * 打开bundle中"fragmentName"的fragment（以bundle为参数）到容器"layoutId"，隐藏当前的并加入回退栈
     */
    public void jump(Bundle bundle) {
        ((BaseActivity) getActivity()).jump(this, bundle);
    }

    /**
     * 当前fragment所在容器的id
     */
    public int getContainerResourcesId() {
        // Fragment.getId is the id of the container the fragment was added to, or 0 if it was
        // added without one.
        return getId();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (transferListening) {
            // Removes only a registration this fragment made, using the same class-name key.
            getBaseApplication().removeTransferParamListener(getClass().getName());
            transferListening = false;
        }
    }
}
