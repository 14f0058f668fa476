// Stand-in for Media3's MediaSourceList (renamed): the listener forwarded events go to.
package app.video;

public class ServiceHost {
    public Object listener;
}
