/*
 * Mutable step with three int fields behind getters and setters; a new Script has type 0 and
 * coordinates 0,0.
 */
package com.cyrevo.android.vsp.scripter.collector.data.bean;

import java.io.Serializable;

/**
 * 脚本中的一步：事件类型（0 无效，1 点击，2 滑动）与坐标
 */
public class Script implements Serializable {
    private int type;
    private int x;
    private int y;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
