package com.caldedor.calendar.lib;

import c.b.a.p.a_2;

/**
 * Adds no members, so all of its behaviour comes from a_2.
 */
public class UnsafeOkHttpGlideModule extends a_2 {
}
