package com.melrilio.ucdealer.util.imageUtil;

/**
 * The background image fetcher of the image helpers. Its one caller
 * (activity/store/CompanyCertificateUploadFragment) only declares a field of this type and calls
 * no member of it, so the class holds none.
 */
public class ImageFetcher {
}
