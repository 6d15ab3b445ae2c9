package com.ralderen.myvideo;

import org.junit.Test;

/** The README's start: the app against the API stand-in, printing what its two grids show. */
public class Launch extends WithYoutubeStub {

    @Test
    public void launch() throws Exception {
        System.out.println("Latest videos:\n  " + String.join("\n  ", titles(startMain())));
        mMain.findViewById(R.id.tab_playlist).performClick();
        System.out.println("Playlists:\n  " + String.join("\n  ", titles(shown(mMain, R.id.list_playlists))));
    }
}
