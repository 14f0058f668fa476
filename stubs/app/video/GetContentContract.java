// Stand-in for AndroidX Activity's StartActivityForResult contract under the name SplashActivity/ParseResultActivity use.
package app.video;

public class GetContentContract extends b4 {
}
