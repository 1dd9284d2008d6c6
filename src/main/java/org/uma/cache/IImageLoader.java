package org.uma.cache;

/**
 * Image cache handed to an {@link org.uma.marker.IResourceLoader} with each request.
 */
public interface IImageLoader {
}
