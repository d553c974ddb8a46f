package com.evritor.platform;

import com.unity3d.player.UnityPlayer;

/**
 * Sends each result to the game object through UnityPlayer.UnitySendMessage, under the
 * callback's name (OnInitOver, OnLogin, OnPayOver).
 */
public class UnityInterface implements IUnityInterface
{
    private String gameObject;

    @Override
    public void SetGameObject(String gameObject)
    {
        this.gameObject = gameObject;
    }

    @Override
    public void OnInitOver(String json)
    {
        UnityPlayer.UnitySendMessage(gameObject, "OnInitOver", json);
    }

    @Override
    public void OnLogin(String json)
    {
        UnityPlayer.UnitySendMessage(gameObject, "OnLogin", json);
    }

    @Override
    public void OnPayOver(String json)
    {
        UnityPlayer.UnitySendMessage(gameObject, "OnPayOver", json);
    }
}
