/*
 * Base fragment that inflates the subclass's layout, binds views through KnifeKit and waits until
 * onActivityCreated to call initData, so the host activity already exists by then. EventBus use is
 * opt-in: useEventBus() is read in onCreate to register and again in onDestroy to unregister, so
 * it must return the same value for the whole life of the fragment. FragmentParam events come in
 * on the main thread through onFragmentParamEvent and are passed on to onReceiveMessageEvent. View
 * bindings are released in onDestroyView, but the bus registration lasts until onDestroy.
 */
package com.jalvivik.aframework.xbase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivik.aframework.base.activity.BaseActivity;
import com.jalvivik.aframework.base.fragment.FragmentParam;
import com.jalvivik.aframework.util.KnifeKit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.Unbinder;

/**
 * Fragment base: inflates getLayoutId(), binds it with ButterKnife, then calls initData.
 * When useEventBus() it receives FragmentParams posted on EventBus in onReceiveMessageEvent.
 */
public abstract class XFragment extends Fragment {
    /**
     * Set anew each time the view is created, and cleared when that view is destroyed.
     */
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bindings to this view.
        unbinder = KnifeKit.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so bound views are ready; savedInstanceState is null on a fresh
        // start.
        initData(savedInstanceState);
    }

    /**
     * 是否接收EventBus事件，子类重写
     */
    public boolean useEventBus() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentParamEvent(FragmentParam event) {
        onReceiveMessageEvent(event);
    }

    /**
     * 收到EventBus上的FragmentParam（主线程），子类重写
     */
    public void onReceiveMessageEvent(FragmentParam event) {
    }

    /**
     * 打开bundle中"fragmentName"的fragment（以bundle为参数）到容器"layoutId"，隐藏当前的并加入回退栈
     */
    public void jump(Bundle bundle) {
        ((BaseActivity) getActivity()).jump(this, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled after unbinding so the old view's bindings are not kept while the fragment lives
        // on without a view.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must mirror the registration in onCreate; unregistering an object that was never
        // registered is not matched here.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }
}
