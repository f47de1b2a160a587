package com.valvatec.xtee.utils;

public final class ImageLoader extends com.bumptech.glide.c.a_2 {
}
