// Stand-in for OkHttp's Request.Builder (renamed), handing on to okhttp3.Request.Builder.
package app.video;

public class JsonRequestBody extends RequestBuilder {
}
