package org.uma.volley;

/**
 * Processing a loader applies to a fetched image before handing it on.
 */
public interface IImageProcessor {
}
