// Stand-in for Media3's TransferListener of the HTTP data sources.
package app;

public class HttpSourceListener {
}
