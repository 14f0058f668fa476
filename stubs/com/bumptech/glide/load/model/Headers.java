// Stand-in for Glide's Headers: the request headers sent with an image URL.
package com.bumptech.glide.load.model;

import java.util.Map;

public interface Headers {
    Map<String, String> getHeaders();
}
