/*
 * Implements IRoute for the music screens: addClass maps two "music/" keys, one to an activity
 * class and one to a fragment class.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.module.music.FMFragment;
import com.dratavia.abc.module.music.MusicActivity;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

public class ClazzUtil1783334155981 implements IRoute
{



    @Override
    public void addClass() {
        // Activity and fragment classes go into the same registry, so only the key tells them
        // apart.
        DrataviaRoute.Companion.getInstance().addClass("music/music",MusicActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("music/fm",FMFragment.class);
    }

}
