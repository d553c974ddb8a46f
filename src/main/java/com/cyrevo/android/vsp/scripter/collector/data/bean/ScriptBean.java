/*
 * Serializable holder for one app's script settings: package, app name, version, ids, sampling
 * rate level, active periods, device and display size, raw script text, parsed script list and a
 * time value. Its getters never return null. A missing string becomes "", a missing list becomes a
 * new empty list stored back into the field, and a zero time becomes 30 seconds. Because these
 * defaults are written on first read, toString shows null or 0 until the matching getter has run.
 */
package com.cyrevo.android.vsp.scripter.collector.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScriptBean implements Serializable {

  /**
   * Fallback for time in milliseconds: 30 * 1000 = 30000.
   */
  private final long DEFAULT_TIME = 30 * 1000;
  /**
   * 当前脚本 id
   */
  private int activeId;
  /**
   * 包名
   */
  private String pkg;
  /**
   * app 名称
   */
  private String app;
  /**
   * 脚本版本
   */
  private int ver;
  /**
   * 脚本 id
   */
  private int id;
  /**
   * 脚本采样频率等级
   */
  private int rate;
  /**
   * 脚本执行时段 可空
   */
  private List<String[]> activePeriod;
  /**
   * 设备
   */
  private String dev;
  /**
   * 设备展示宽度
   */
  private int width;
  /**
   * 设备展示高度
   */
  private int height;
  /**
   * 完整的脚本内容
   */
  private String scriptsStr;
  /**
   * 脚本列表
   */
  private List<Script> scripts;

  /**
   * 时间，未设置时默认 30 秒
   */
  private long time;

  public int getActiveId() {
    return activeId;
  }

  /**
   * The list created here is kept in the field, so periods a caller adds to the returned list are
   * still there on the next call.
   */
  public List<String[]> getActivePeriod() {
    if (activePeriod == null) {
      activePeriod = new ArrayList<>();
    }
    return activePeriod;
  }

  public String getApp() {
    if (app == null) {
      app = "";
    }
    return app;
  }

  public String getDev() {
    if (dev == null) {
      dev = "";
    }
    return dev;
  }

  public int getHeight() {
    return height;
  }

  public int getId() {
    return id;
  }

  public String getPkg() {
    if (pkg == null) {
      pkg = "";
    }
    return pkg;
  }

  public int getRate() {
    return rate;
  }

  public List<Script> getScripts() {
    if (scripts == null) {
      scripts = new ArrayList<>();
    }
    return scripts;
  }

  public String getScriptsStr() {
    if (scriptsStr == null) {
      scriptsStr = "";
    }
    return scriptsStr;
  }

  /**
   * Only exactly 0 is replaced: setTime(0) followed by getTime() gives 30000, while a negative
   * value is returned as is.
   */
  public long getTime() {
    if (time == 0){
      time = DEFAULT_TIME;
    }
    return time;
  }

  public int getVer() {
    return ver;
  }

  public int getWidth() {
    return width;
  }

  public void setActiveId(int activeId) {
    this.activeId = activeId;
  }

  public void setActivePeriod(List<String[]> activePeriod) {
    this.activePeriod = activePeriod;
  }

  public void setApp(String app) {
    this.app = app;
  }

  public void setDev(String dev) {
    this.dev = dev;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setPkg(String pkg) {
    this.pkg = pkg;
  }

  public void setRate(int rate) {
    this.rate = rate;
  }

  public void setScripts(List<Script> scripts) {
    this.scripts = scripts;
  }

  public void setScriptsStr(String scriptsStr) {
    this.scriptsStr = scriptsStr;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public void setVer(int ver) {
    this.ver = ver;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  @Override
  public String toString() {
    return "ScriptBean{" + "activeId=" + activeId + ", pkg='" + pkg + '\''
        + ", app='" + app + '\'' + ", ver=" + ver + ", id=" + id + ", rate="
        + rate + ", activePeriod=" + activePeriod + ", dev='" + dev + '\''
        + ", width=" + width + ", height=" + height + ", scriptsStr='"
        + scriptsStr + '\'' + ", scripts=" + scripts + ", time=" + time + '}';
  }
}
