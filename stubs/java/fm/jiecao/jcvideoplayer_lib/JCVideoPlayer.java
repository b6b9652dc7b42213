// Stand-in for JiaoZiVideoPlayer's JCVideoPlayer (fm.jiecao:jiecaovideoplayer), which no registry here serves: only the members this app calls.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayer {
    private JCVideoPlayer() {
    }

    /** Stops and releases the videos being played: the app puts no JCVideoPlayer on screen, so there are none. */
    public static void releaseAllVideos() {
    }
}
