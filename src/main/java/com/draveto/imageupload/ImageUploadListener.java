/*
 * Single-method callback through which an upload reports the address of the stored image.
 */
package com.draveto.imageupload;

/**
 * Receives the public URL of an image that AWSImageUploader has stored.
 */
public interface ImageUploadListener {
    void uploadComplete(String imageURL);
}
