package app.video;

/** Marks a parser type. */
public interface ParserInterface {
}
