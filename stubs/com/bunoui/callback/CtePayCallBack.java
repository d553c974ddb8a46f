package com.bunoui.callback;

/** Stand-in for the Tianyi zone SDK's pay callback (billing SDK, not rebuilt). */
public interface CtePayCallBack {
    void execute(int result, String resultMessage);
}
