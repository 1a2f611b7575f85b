/*
 * Hosts the app's main tab screen as one MainSubTabFragmentJourney placed in the container view.
 * It selects the tab given by the launch intent's "index" extra and forwards activity results to
 * that fragment. A global layout listener hides the fragment's tab host while the root view is
 * shorter than the window by more than a quarter of the screen height, which is how an open soft
 * keyboard shows up. Back first pops the fragment back stack. With nothing to pop, two presses
 * within two seconds send the user to the home screen.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;
import com.valleren.out.journey.fragment.MainSubTabFragment;
import com.valleren.out.journey.fragment.MainSubTabFragmentJourney;
import com.valleren.util.PixelUtil;

import de.greenrobot.event.EventBus;

public class MainActivity extends AbsBaseFragmentActivity {
    private final String TAG = MainActivity.class.getSimpleName();
    private MainSubTabFragment curFrag;

    private boolean isSearchMode = false;
    private long exitTime = 0;
    private View mRootLyout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so this activity receives Intents posted
        // on the default bus through onEventMainThread on the main thread.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        init();
        // Runs after init, so curFrag already holds the fragment whose tab is selected.
        setCurFrag();
    }

    /**跳转至相应tab**/
    private void setCurFrag() {
        // Without an "index" extra, tab 1 is selected.
        int i = getIntent().getIntExtra("index", 1);
        curFrag.setCurFrag(i);
    }

    @Override
    protected void setUpView(View view) {
            // 键盘弹出时隐藏tabHost
        mRootLyout = view.findViewById(R.id.rootLyout);
        mRootLyout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: with a screen height of 1920 the threshold is 480. A root of 1920 and a
                // layout of 1100 give 820, so the tab host is hidden. Once the keyboard closes,
                // the difference drops below 480 and the tab host shows again.
                int heightDiff = mRootLyout.getRootView().getHeight()-mRootLyout.getHeight();
                if (heightDiff > PixelUtil.getScreenHeight(context)/4)
                    curFrag.getTabHost().setVisibility(View.GONE);
                else
                    curFrag.getTabHost().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.act_main_tab;
    }

    public void setSearchMode(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
    }

    private void init() {
        try {
            changeMainTab();
            curFrag.showMessage();
        }
        catch (Exception e) {
            e.printStackTrace();
            changeMainTab();
        }
    }

    public void onEventMainThread(Intent intent) {
        String action = intent.getAction();
    }

    public void changeMainTab() {
        curFrag = new MainSubTabFragmentJourney();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commit schedules the transaction rather than running it at once. curFrag is assigned
        // first, so callers already get the new instance.
        fragmentManager.beginTransaction().replace(R.id.container, curFrag).commit();
    }

    private void goBackToDesktop() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK with the HOME category brings the launcher forward. This activity is not
        // finished and stays in its task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    private int getCurrentTab() {

        return curFrag.getTabHost().getCurrentTab();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when a tab fragment exists.
        if (curFrag != null) {
            curFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true only when an entry was popped, so the exit prompt
        // runs only with an empty back stack.
        boolean flag = getSupportFragmentManager().popBackStackImmediate();
        if (!flag) {
            exitApp();
        }
    }

    private void exitApp() {
        // exitTime starts at 0, so the first press always shows the toast. Example: a second press
        // 1500 ms later goes home, while one 2500 ms later shows the toast again and restarts the
        // two-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            exitTime = System.currentTimeMillis();
            showToast("再按一次返回键退出程序");
        } else {
            goBackToDesktop();
        }
    }

}
