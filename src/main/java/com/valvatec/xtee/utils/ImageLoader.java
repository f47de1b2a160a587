/*
 * Declares a final subclass of Glide's AppGlideModule that overrides nothing, keeping every
 * default of the base class.
 */
package com.valvatec.xtee.utils;

public final class ImageLoader extends com.bumptech.glide.module.AppGlideModule {
}
