/*
 * Base for pager pages that load lazily. The container calls show and hide as pages switch, and
 * onShown learns whether this is the first show.
 */
package com.valleren.core.widget.fragment;

/**
 * 延迟加载的fragment：由容器（如 CusTopSelectionPager）在页面切换时调用 show/hide
 */
public abstract class AbsDelayLoadFragment extends AbsBaseFragment {

    private boolean isFirstShown = true;
    private String title;

    /**
     * @param isFirstTime 是否第一次显示
     */
    protected abstract void onShown(boolean isFirstTime);

    protected abstract void onHidden();

    public void show(Object... passThrough) {
        // first is true only on the first show of this instance. The flag is cleared before
        // onShown runs.
        boolean first = isFirstShown;
        isFirstShown = false;
        onShown(first);
    }

    public void hide() {
        onHidden();
    }

    /**
     * @return true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 所在ViewPager的滚动状态变化
     */
    public void scrollStateChange(int oldState, int newState) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
