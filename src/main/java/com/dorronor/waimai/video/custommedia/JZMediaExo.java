/*
 * Subclass that adds nothing to JZMediaSystem; its constructor only forwards the player it serves.
 */
package com.dorronor.waimai.video.custommedia;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine the app's players are set up with (setUp(..., JZMediaExo.class)); the player
 * creates it through this (Jzvd) constructor. It plays with Android's MediaPlayer, as
 * JZMediaSystem does.
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
