package com.caldedor.calendar.lib;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds no members, so all of its behaviour comes from AppGlideModule.
 */
public class CustomeGlideModule extends AppGlideModule {

}
