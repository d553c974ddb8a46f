package com.cmgame.homesdk;

/** Stand-in for the Migu home SDK's game controller handle (billing SDK, not rebuilt). */
public class Controller {
}
