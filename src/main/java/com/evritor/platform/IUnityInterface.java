package com.evritor.platform;

/**
 * Where the platform's results go: each callback hands its JSON text to the game object that
 * SetGameObject named.
 */
public interface IUnityInterface
{
    void SetGameObject(String gameObject);

    void OnInitOver(String json);

    void OnLogin(String json);

    void OnPayOver(String json);
}
