package com.valleren.out.journey.model;

/**
 * One row of the member centre and settings lists. A divide row is an empty spacer. type -1 is
 * the log-out row, 1 a row with a check box, 2 a row with an arrow, 3 a row with a right image.
 * The row's click is handed to its ClickLisener.
 */
public class SingleItem {

    private boolean isDivide;
    private String text;
    private ClickLisener listener;
    private int type;
    private int icon;         // 左侧图标
    private int newCount;     // 新消息数
    private String name;      // 右侧文字
    private boolean checked;
    private int rImage;       // 右侧图片
    private String bottomText;

    public SingleItem(boolean isDivide) {
        this.isDivide = isDivide;
    }

    public SingleItem(String text, ClickLisener listener) {
        this.text = text;
        this.listener = listener;
    }

    public boolean isDivide() {
        return isDivide;
    }

    public String getText() {
        return text;
    }

    public ClickLisener getListener() {
        return listener;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getNewCount() {
        return newCount;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getrImage() {
        return rImage;
    }

    public String getBottomText() {
        return bottomText;
    }

    public interface ClickLisener {
        void onclick();
    }
}
