package com.ralderen.myvideo;

import org.junit.Test;

/** The README's start: the app against the API stand-in, printing what its two grids show. */
public class Launch extends WithYoutubeStub {

    @Test
    public void launch() throws Exception {
        // One title per line, indented two spaces.
        System.out.println("Latest videos:\n  " + String.join("\n  ", titles(startMain())));
        System.out.println("Playlists:\n  " + String.join("\n  ", titles(showPlaylists())));
    }
}
