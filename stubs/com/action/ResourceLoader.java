package com.action;

import javax.microedition.lcdui.Image;

import unnamed.ShopCanvas;

/**
 * Replacement for the maker's pack reader: a pack is the resource folder /name/, and its images
 * are read through ShopCanvas.openResource, so they load only after the splash has run.
 */
public final class ResourceLoader {
    private static String pack;

    public static void openPack(String name) {
        pack = new StringBuffer().append("/").append(name).append("/").toString();
    }

    public static Image loadImage(String file) throws java.io.IOException {
        return Image.createImage(ShopCanvas.openResource(ResourceLoader.class, new StringBuffer().append(pack).append(file).toString()));
    }

    public static void closePack() {
        pack = null;
    }
}
