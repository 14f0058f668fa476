package app.video;

import java.util.function.Predicate;

/** Picks out the entries of a page's video list that carry no video link. */
public class NonVideoFilter implements Predicate<VideoInfo.Quality> {
    public NonVideoFilter(Object owner) {
    }

    @Override
    public boolean test(VideoInfo.Quality quality) {
        return quality == null || quality.getUrl() == null || quality.getUrl().trim().isEmpty();
    }
}
