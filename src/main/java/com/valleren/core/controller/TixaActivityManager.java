/*
 * Tracks live activities in creation order so callers can look them up by class name, get the most
 * recently added one, or finish them all. addActivity and removeActivity must be called from each
 * activity's lifecycle, since they also tell GlideImgManager about creation and destruction. The
 * list is the only state and is shared through a lazily created singleton.
 */
package com.valleren.core.controller;

import android.app.Activity;

import com.valleren.core.log.LoggerUtil;
import com.valleren.util.GlideImgManager;

import java.util.LinkedList;
import java.util.List;

/**
 * activity的管理类
 *
 */
public class TixaActivityManager {

    private static TixaActivityManager instance;

    private TixaActivityManager() {
    }

    public static TixaActivityManager getInstance() {
        if (instance == null) {
            // Created on first call with no locking, so the first call should happen on a single
            // thread.
            instance = new TixaActivityManager();
        }

        return instance;
    }

    private List<Activity> activityList = new LinkedList<Activity>();

    public void addActivity(Activity activity) {
        // Appends to the end, which findActivityOnTop treats as the top of the stack.
        activityList.add(activity);

        LoggerUtil.d("ActivityStack", activity.getClass().getName() + " ---START---");

        GlideImgManager.getInstance().activityCreated(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes the first occurrence. An activity that was never added is simply not found.
        activityList.remove(activity);

        LoggerUtil.d("ActivityStack", activity.getClass().getName() + " ---END---");

        GlideImgManager.getInstance().activityDestroyed(activity);
    }

    public void exit() {
        try {
            // Finishes each tracked activity but does not clear the list itself. Any exception
            // during the loop is printed and stops the remaining finishes.
            for (Activity activity : activityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断指定的类是否已经实例化
     *
     * @param className
     * @return
     */
    public boolean isActivityAlive(String className) {
        if (activityList == null || activityList.isEmpty()) {
            return false;
        }

        String targetClassName = className;
        for (int i = 0; i < activityList.size(); i++) {
            Activity act = activityList.get(i);
            // Compares with getClass().getName(), so className must be the package-qualified name.
            if (act.getClass().getName().equals(targetClassName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 由类名字符串获取activity的实例
     *
     * @param className
     * @return
     */
    public Activity findActivityByClassName(String className) {
        if (activityList == null || activityList.isEmpty()) {
            return null;
        }

        String targetClassName = className;
        for (int i = 0; i < activityList.size(); i++) {
            Activity act = activityList.get(i);
            if (act.getClass().getName().equals(targetClassName)) {
                return act;
            }
        }

        return null;
    }

    /**
     * 查找当前正处于栈顶的Activity
     *
     * @return
     */
    public Activity findActivityOnTop() {
        Activity activity = null;
        if (activityList == null || activityList.isEmpty()) {
            return activity;
        }

        try {
            // Returns the most recently added activity that has not been removed.
            activity = activityList.get(activityList.size() - 1);
        } catch (Exception e) {

        }

        return activity;
    }

}
