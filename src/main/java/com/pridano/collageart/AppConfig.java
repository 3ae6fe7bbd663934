/*
 * Holds one constant: the folder name the activities also assign literally.
 */
package com.pridano.collageart;

public class AppConfig {
    public static final String FOLDER_NAME = "CollageArts";
}
