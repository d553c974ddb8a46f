/*
 * UnityPlayer subclass whose kill only logs and skips the base behavior, while quit logs and then
 * runs the normal UnityPlayer quit.
 */
package com.evritor.platform;

import android.content.ContextWrapper;

import com.evritor.tool.Tool;
import com.unity3d.player.UnityPlayer;

/**
 * UnityPlayer重写，kill 时不结束进程
 */

public class CalviLioPlayer extends UnityPlayer
{
    public CalviLioPlayer(ContextWrapper context)
    {
        super(context);
    }

    @Override
    protected void kill()
    {
        Tool.Log("Match VS No Kill");
    }

    @Override
    public void quit()
    {
        Tool.Log("Match VS quit override");
        super.quit();
    }
}
