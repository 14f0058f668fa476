// Stand-in for Media3's ExtractorInput (renamed): the input an extractor reads.
package app.video;

public interface ExtractorInput extends DataReader {
}
