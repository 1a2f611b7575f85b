/*
 * Runs queued Runnables one at a time, in order, on a single background thread, and caps how many
 * missions of one uniqueType may wait. pushMission appends a mission under the instance lock and
 * notifies the thread. The thread waits on missionList while it is empty, then takes the head and
 * runs it outside any lock. The thread starts when the static instance is created, and any
 * exception from a mission ends the loop and the thread.
 */
package com.valleren.core.setting;

import java.util.ArrayList;

/***********
 * 设置保存任务队列
 */

public class SettingSaveMissionQueue {
    private static final int SAME_MISSION_MAX_COUNT = 2;
    private static SettingSaveMissionQueue instance = new SettingSaveMissionQueue();
    private static ArrayList<Mission> missionList = new ArrayList<SettingSaveMissionQueue.Mission>();
    private static Mission currentMission;

    private static MissionThread thread;

    private SettingSaveMissionQueue() {
        thread = new MissionThread();
        thread.start();
    }

    public static SettingSaveMissionQueue getInstance() {

        return instance;
    }

    public synchronized void pushMission(int uniqueType, Runnable runnable) {
        if (shouldAddMission(uniqueType)) {
            Mission mission = new Mission();
            mission.uniqueType = uniqueType;
            mission.runnable = runnable;
            addMissionToQueue(mission);
            wakeUpMissionThread();
        }

    }

    private synchronized void wakeUpMissionThread() {
        synchronized (missionList) {
            missionList.notify();
        }
    }

    private synchronized void addMissionToQueue(Mission mission) {

        missionList.add(mission);
    }

    // 限制同类任务的排队数量，避免重复执行
    private synchronized boolean shouldAddMission(int uniqueType) {
        int missionCount = 0;
        for (int i = 0; i < missionList.size(); i++) {
            Mission m = missionList.get(i);
            if (m.uniqueType == uniqueType) {
                missionCount++;
            }
            if (missionCount >= SAME_MISSION_MAX_COUNT) {
                return false;
            }
        }
        return (currentMission == null || currentMission.isDone || currentMission.uniqueType != uniqueType || missionCount < 1);

    }

    private synchronized Mission takeMission() {

        if (missionList.size() == 0) {
            return null;
        } else {
            return missionList.remove(0);
        }
    }

    class Mission {
        int uniqueType;
        Runnable runnable;
        boolean isDone;
    }

    class MissionThread extends Thread {

        @Override
        public void run() {
            try {
                while (true) {
                    // Checking the size in a loop before waiting means a mission pushed before the
                    // wait is not missed, and a spurious wakeup waits again. The missionList lock
                    // is released before takeMission takes the instance lock, so the two locks are
                    // never held in opposite orders.
                    synchronized (missionList) {
                        while (missionList.size() == 0) {
                            missionList.wait();
                        }
                    }

                    currentMission = takeMission();

                    if (currentMission != null) {
                        currentMission.runnable.run();
                        // isDone is set only after run returns, so shouldAddMission treats the
                        // mission as in progress until then.
                        currentMission.isDone = true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

}
